/*
 * Looks up report identifiers linked to alarms and documents through JDBC queries. An instance
 * built with an alarm id runs the single-alarm lookup in query and keeps the report_id for
 * result(), while the static execute overloads and getSelectedDocumentsForNOC can be called
 * directly. Overloads without a cancelable delegate to the cancelable form, passing
 * WmNullCancelable.singleton(). Each query method rejects a null connection with
 * NullPointerException, wraps SQLException in DAOSQLException, and closes its statement and result
 * set through WmSqlUtil.close in a finally block.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterfaceString;
import com.jalnorex.common.dao.DAOSQLException;
import com.jalnorex.common.expressions.dictionary.WmProspectDictionary;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class AlarmReportDAO implements DAOInterfaceString, Serializable
{

    @SuppressWarnings("unused")
    private static final Logger _logger = LogHelper.getLogger(AlarmReportDAO.class);

    /**
     * Alarm id used by query; stays 0 when the no-argument constructor is used.
     */
    int _alarmId;
    /**
     * report_id from the last completed query; null before any query or when no alarm row matched.
     */
    String _result;
    /**
     * Set true only after a query returns; if execute throws, neither _result nor _cached changes.
     */
    boolean _cached = false;

    public AlarmReportDAO()
    {
    }

    public AlarmReportDAO(int alarmId)
    {
        _alarmId = alarmId;
    }


    public void query(Connection connection) throws DAOException
    {
        _result = execute(connection, _alarmId);
        _cached = true;
    }

    public void query(Connection connection, WmCancelable cancelable) throws DAOException
    {
        _result = execute(connection, cancelable, _alarmId);
        _cached = true;
    }

    public String result()
    {
        return _result;
    }

    public boolean resultCached()
    {
        return _cached;
    }

    public static String execute(Connection connection, int alarmId) throws DAOException
    {
        return execute(connection, WmNullCancelable.singleton(), alarmId);
    }
    public static Map execute(Connection connection,int alarmId, String MOC) throws DAOException
    {
        return execute(connection, WmNullCancelable.singleton(),alarmId,MOC);
    }
    
    public static Map execute(Connection connection,String docId) throws DAOException
    {
        return execute(connection, WmNullCancelable.singleton(),docId);
    }
    
    /**
     * Binds alarmId as a parameter and returns the report_id column of the first matching row as a
     * string, or null when no row matches; any further rows are ignored. The finally block still
     * closes the statement on the early null return.
     */
    public static String execute(Connection connection, WmCancelable cancelable, int alarmId) throws DAOException
    {

        if(connection == null)
        {
            throw new NullPointerException();
        }

        String SQL = "select report_id from alarm_alarms where alarm_id=?";
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps=connection.prepareStatement(SQL);
            ps.setInt(1, alarmId);
            rs = ps.executeQuery();

            // return first row. 
            if(rs.next()==false)
                return null;

            return rs.getString(1);
        }
        catch ( SQLException ex ) {
            throw new DAOSQLException(ex);
        }
        finally {
            WmSqlUtil.close(ps, rs);
        }
    }
    
    /**
     * Walks a chain of queries, each run only if the previous one found a value: confirm the alarm
     * exists, find the report of the alarm's document, resolve the MOC to its MOI through the
     * dictionary, find the entity id for that MOC and MOI, then check that entity against the
     * entity map for the report. The map gains ALARMID, REPORTID and MOI in that order as steps
     * succeed; for example an existing alarm whose report is found but whose entity is not in the
     * map yields only ALARMID and REPORTID, and a missing alarm yields an empty map.
     */
    public static Map execute(Connection connection, WmCancelable cancelable,int alarmId,String strMOC) throws DAOException
    {

        if(connection == null)
        {
            throw new NullPointerException();
        }

        PreparedStatement ps = null;
        ResultSet rs = null;
        String docID=null,reportID=null,alarmID=null,entityID = null,strMOI=null;
        Set set = new HashSet();
        Map map = new HashMap();
        boolean flag = false;
        
        // Check that the given Alarm ID exists
        String SQL = "(select alarm_id from alarm_alarms where alarm_id=" + alarmId+")";
        
        try {
            ps=connection.prepareStatement(SQL);
            rs = ps.executeQuery();

            // first row only
            if (rs.next())
            {
                // Only the first row is read; a non-null alarmID is what marks the alarm as found.
                alarmID = rs.getString(1);
            }
            
            if (alarmID!=null)
            {
                map.put("ALARMID",alarmID);
                
                //Get the Report ID for the alarm's document
                SQL = "select report.ID,report.name from PM_REPORT report, PM_DOCUMENT doc where doc.document_fk=report.ID and doc.DOCUMENT_ID = "+
                                        "(select report_id from alarm_alarms where alarm_id="+alarmId+")";
                // The previous statement and result set are closed before ps and rs are
                // reassigned, so only the last pair is left for the finally block.
                WmSqlUtil.close(ps, rs);
                ps=connection.prepareStatement(SQL);
                rs = ps.executeQuery();
                if(rs.next())
                {
                    // Takes report.ID from the first row; the report name column is not read.
                    reportID = rs.getString(1);
                }
                
                if (reportID!=null)
                {
                    map.put("REPORTID",reportID);
                    
                    // Based on the MOC get the MOI
                    WmProspectDictionary dictionary = new WmProspectDictionary(connection);
                    strMOI = dictionary.getEntityIdentifier(strMOC);
                    
                    //Get the Entity ID for the MOI 
                    SQL = "select E.entity_id,D.name from wmd_dict_name D,wmn_entity E where " +
                            " D.entity_id=E.entity_id and upper(E.entity_name)= upper(?)"+
                            " and upper(D.name)=upper(?)";
                    WmSqlUtil.close(ps, rs);
                    ps=connection.prepareStatement(SQL);
                    ps.setString(1,strMOC);
                    ps.setString(2,strMOI);
                    // Matches entity_name against the MOC and the dictionary name against the MOI,
                    // both ignoring case; only the first entity_id is kept.
                    rs = ps.executeQuery();
                    if(rs.next())
                    {
                        entityID = rs.getString(1);
                    }
                    
                    if (entityID!=null)
                    {
                        // Get the MOI for the NOC and Report ID
                        SQL = "select parent_entity,child_entity from wmn_entity_map where child_entity in " +
                            "(select entity_id from wmn_entity where entity_name in " + 
                            "(select e.entity_name from pe_reportspec rs, pe_mv_entity e,PM_REPORT pmr where pmr.ID="+
                            reportID +" and pmr.pe_reportspecid=rs.reportspec_id and rs.entity_id=e.mv_entity_id"+
                            " AND UPPER(e.entity_name) = UPPER(?)))";
                        WmSqlUtil.close(ps, rs);
                        ps=connection.prepareStatement(SQL);
                        ps.setString(1,strMOC);
                        rs = ps.executeQuery();
                        // Both parent and child of every mapping row go into one set, so the
                        // entity matches whether it appears on either side.
                        while(rs.next())
                        {
                            set.add(rs.getString(1));
                            set.add(rs.getString(2));
                        }
                        
                        if (set.size()>0)
                            flag = set.contains(entityID);
                        // MOI is added only when the entity is in that set; otherwise the map
                        // stops at ALARMID and REPORTID.
                        if (flag)
                        {
                            map.put("MOI", strMOI);
                        }
                    }                   
                }
            }
            
        }
        catch ( SQLException ex ) 
        {
            throw new DAOSQLException(ex);
        }
        finally 
        {
            WmSqlUtil.close(ps, rs);
        }
        return map;
    }
    
    /**
     * Filters a comma-separated list of document ids down to those whose report spec entity name
     * equals nocSelected, ignoring case, and returns doc_id to doc_name in row order. For example
     * "12, 15" builds two placeholders, binds "12" and "15" after trimming at indexes 1 and 2, and
     * binds the NOC at index 3. A later row with a repeated doc_id replaces the name but keeps the
     * first position in the LinkedHashMap.
     */
    public static Map getSelectedDocumentsForNOC(Connection connection,String reportIdList, String nocSelected) throws DAOException
    {
    	Map selectedDocumentsForNOC = new LinkedHashMap();
    	PreparedStatement s = null;
        ResultSet rs = null;
        String sql = null;
        
        if(connection == null)
        {
            throw new NullPointerException();
        }
    	
    	try
    	{
            // A null list fails here with NullPointerException, which is not caught as
            // SQLException.
            String[] reportIds = reportIdList.split(",");
            StringBuffer placeholders = new StringBuffer();
            for(int i = 0; i < reportIds.length; i++)
            {
                if(i > 0)
                {
                    placeholders.append(",");
                }
                placeholders.append("?");
            }

            sql = " select b.doc_id,b.doc_name from pm_report a,pm_browse_document_vw b,pe_reportspec c, pe_mv_entity d " +
            	  "where c.reportspec_id=a.pe_reportspecid and a.id=b.doc_fk and b.doc_id in ("+placeholders+") " +
            	  	"and c.entity_id=d.mv_entity_id "+
            	  	"and UPPER(d.entity_name)=UPPER(?) ";

            s= connection.prepareStatement(sql);       
            for(int i = 0; i < reportIds.length; i++)
            {
                // JDBC parameters are 1-based, so id i goes to index i + 1; trim drops spaces
                // around the commas.
                s.setString(i + 1, reportIds[i].trim());
            }
            s.setString(reportIds.length + 1,nocSelected);
            
            rs = s.executeQuery();
          
            while(rs.next())
            {
            	selectedDocumentsForNOC.put(rs.getString(1),rs.getString(2));
            }
        }
        catch ( SQLException ex ) {
            throw new DAOSQLException(ex);
        }
        finally {
            WmSqlUtil.close(s, rs);
        }
        
    	return selectedDocumentsForNOC;
    }

    /**
     * Looks up the report spec of a document: the first row's reportspec_id is stored under the
     * REPORTID key, so that value is a report spec id, not a report id. An empty docID skips the
     * query and returns an empty map; an unmatched document also gives an empty map.
     */
    public static Map execute(Connection connection, WmCancelable cancelable,String docID) throws DAOException
    {

        if(connection == null)
        {
            throw new NullPointerException();
        }

        PreparedStatement ps = null;
        ResultSet rs = null;
        String reportID=null;
        Map map = new HashMap();
        String query ="";
        try {
            
            if(!"".equals(docID))
            {   
                query ="select rs.reportspec_id, report.name from pm_report report, pm_document doc, pe_reportspec rs" +
                " where rs.reportspec_id=report.pe_reportspecid and doc.document_fk=report.id "+
                "and doc.document_id=? ";

                ps=connection.prepareStatement(query);
                ps.setString(1,docID);
                rs = ps.executeQuery();
                if(rs.next())
                {
                    reportID=rs.getString(1);
                    map.put("REPORTID",reportID);
                }
            }
            }
        catch ( SQLException ex ) {
                throw new DAOSQLException(ex);
            }
        finally {
            WmSqlUtil.close(ps, rs);
        }
        return map;
    }
}
