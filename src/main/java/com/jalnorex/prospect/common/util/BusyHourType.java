/*
 * A fixed set of three busy-hour kinds, each wrapping an integer code from Values. The constructor
 * is private, so callers use NONE, NSBH and SBH.
 */
package com.jalnorex.prospect.common.util;

import java.io.Serializable;

public final class BusyHourType implements Serializable {
  private static final long serialVersionUID = -8249637491755479302L;
  int _id;

  @SuppressWarnings("unused")
  public abstract class Values {
    public static final int NoBusyHour = 0;
    public static final int NonStoredBusyHour = 1;
    public static final int StoredBusyHour = 2;
  };

  private BusyHourType (int id) {
    _id=id;
  }

  public static final BusyHourType
      NONE = new BusyHourType(Values.NoBusyHour),
      NSBH = new BusyHourType(Values.NonStoredBusyHour),
      SBH = new BusyHourType(Values.StoredBusyHour)
      ;

  /**
   * This overloads Object.equals rather than overriding it, so collections and equals(Object)
   * still compare by reference. A null argument throws NullPointerException.
   */
  public boolean equals(BusyHourType other) {
    return _id == other._id;
  }

  public int id() {
    return _id;
  }  
}
