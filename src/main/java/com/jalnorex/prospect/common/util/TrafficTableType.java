/*
 * Three traffic table kinds, each with a three-letter ending. A kind is recognised from a name or
 * its suffix and is used to rewrite table names that end in _TAB to that kind's ending.
 */
package com.jalnorex.prospect.common.util;

import java.io.Serializable;

public final class TrafficTableType implements Serializable {
  private static final long serialVersionUID = -770518872622944366L;
  int _id;
  String _ending;

  @SuppressWarnings("unused")
  public abstract class Values {
    public static final int TAB = 0;
    public static final int DSM = 1;
    public static final int DBH = 2;
  };

  private TrafficTableType (int id, boolean s, String end) {
    _id=id;
    _ending = end;
  }

  public static final TrafficTableType
      TAB = new TrafficTableType(Values.TAB, false, "TAB"),
      DSM = new TrafficTableType(Values.DSM, true, "DSM"),
      DBH = new TrafficTableType(Values.DBH, false, "DBH")
      ;
  
  public static final TrafficTableType make(String s) {
    // Checked in DSM, DBH, TAB order; e.g. "X_DBH" gives DBH. Null, strings shorter than three
    // characters, and other names give null.
    if (s != null && s.length() >= 3) {
      if ((s.equals("DSM")) || s.endsWith("_DSM")) {
        return DSM;
      }
      if ((s.equals("DBH")) || s.endsWith("_DBH")) {
        return DBH;
      }
      if ((s.equals("TAB")) || s.endsWith("_TAB")) {
        return TAB;
      }
    }
    return null;
  }

  public boolean equals(TrafficTableType other) {
    return _id == other._id;
  }

  public final String convert(String table) {
    // TAB leaves every name unchanged, as do null and names not ending in _TAB. For example, DSM
    // turns "CELL_TAB" into "CELL_DSM".
    if (_id == Values.TAB || table == null || !table.endsWith("_TAB")) {
      return table;
    }
    return table.substring(0,table.length()-3)+_ending;
  }
  
  public int id() {
    return _id;
  }  

  public String type() {
    return _ending;
  }
}
