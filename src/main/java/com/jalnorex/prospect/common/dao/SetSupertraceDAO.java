/*
 * Turns on session tracing so that its trace output is tagged with a chosen identifier. Callers
 * give either a task id, which becomes the identifier TRACE_<id>, or an explicit identifier
 * string. Every path ends in the String execute, which builds three ALTER SESSION commands and
 * runs them in order on one Statement. Errors are logged, not thrown, so a caller cannot tell
 * whether tracing started.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Set the supertrace, using the task id as the trace id.
 */
public class SetSupertraceDAO implements DAOInterface, Serializable 
{

    private static final long serialVersionUID = -9194708395227250007L;

    
    private static final Logger _logger =
        LogHelper.getLogger( SetSortAreaSizeDAO.class );
    
    
    protected int _taskId;
    
    
    public SetSupertraceDAO( int taskId )
    {
        this._taskId = taskId;
    }

    
    public int getTaskId()
    {
        return _taskId;
    }

    protected void setTaskId( int taskId )
    {
        this._taskId = taskId;
    }
    
    public void query( Connection connection )
    {
        execute( connection, _taskId);
    }
    

    public void query( Connection connection, WmCancelable cancelable )
    {
        execute( connection, _taskId, cancelable);
    }


    public static void execute( Connection connection, int taskId )
    {
        execute( connection, taskId, null );
    }

    public static void execute( Connection connection, int taskId, 
            WmCancelable cancelable )
    {
        // The task id becomes the identifier here; for example, task 42 gives TRACE_42.
        execute( connection, "TRACE_"+taskId, null );
    }

    public static void execute( Connection connection, String tracefile )
    {
        execute( connection, tracefile, null);
    }

    public static void execute( Connection connection, String tracefile, 
            WmCancelable cancelable )
    {
        _logger.warn("-- setting supertrace: "+tracefile);

        // quotes are doubled so the identifier cannot end the SQL literal
        String quotedTracefile =
            tracefile == null ? null : tracefile.replace( "'", "''" );

        // The dump file size and identifier are set before the last command enables event 10046 at
        // level 8. A null identifier reaches the concatenation as null, so the second command
        // reads tracefile_identifier='null'.
        String [] commands = {
                "ALTER SESSION SET max_dump_file_size=unlimited",
                "ALTER SESSION SET tracefile_identifier='"+quotedTracefile+"'",
                "ALTER SESSION SET events '10046 trace name context forever, level 8'"
        };


        internal( connection, commands );

    }

    private static void internal( Connection connection, String [] commands )
    {
        Statement st = null;
        String s = null;

        try
        {
            st = connection.createStatement();

            // All commands share one try, so the first failing command stops the rest and is never
            // followed by the later ones. The variable s still holds the failing command for the
            // warning.
            for( int i = 0; i < commands.length; i++ )
            {
                s = commands[i];

                _logger.debug( s );

                st.executeUpdate( s );
            }
        } catch (SQLException ex)
        {
            _logger.warn( "Set failed: "+s );
        } finally
        {
            // The statement is released whether the loop finishes or stops early.
            WmSqlUtil.close( st );
        }
        
    }

}
