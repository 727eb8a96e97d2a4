/*
 * Runs a DAO that returns a string on the pipeline connection, and registers a non-null result as
 * a context substitution. The substitution name must start with '@'. The two-argument constructor
 * sets both the DAO and the name. The no-argument constructor leaves both null, so they must be
 * set before evaluate is called.
 */
package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterfaceString;
import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.PipelineItem;

import org.apache.log4j.Logger;

public class SetStringValuePipelineItem implements PipelineItem {
  private static final Logger _logger = LogHelper.getLogger(DAOPipelineItem.class);

  protected String _text;
  protected DAOInterfaceString _dao;
  protected boolean _logging = false; 

  public SetStringValuePipelineItem() {
  }

  public SetStringValuePipelineItem(DAOInterfaceString dao, String text ) {
    setText(text);
    setDAO(dao);
  }
  
  public DAOInterfaceString getDAO() {
    return _dao;
  }

  protected void setDAO(DAOInterfaceString dao) {
    _dao = dao;
  }
  
  public boolean isLogging() {
    return _logging;
  }

  public void setLogging(boolean logging) {
    _logging = logging;
  }

  public String getName() {
    return _text;
  }
  
  public void setText(String text) {
    // A name without a leading '@' is rejected with a RuntimeException. A null text throws
    // NullPointerException here.
    if (!text.startsWith("@")) {
      throw new RuntimeException("Invalid substitution name:"+text);
    }
    _text = text;
  }
  
  public void evaluate(PipelineContext context) throws LocalizedException {
    try {
      _dao.query(context.getConnection(), context.getCancelable());
      String result = _dao.result();
      // A null result adds no substitution, so the context is left unchanged for this name.
      if (result != null) {
        context.addSubstitution(_text, result);
      }
    } catch (DAOException ex) {
      ex.throwLocalized();
    }
  }
  
}
