/*
 * Holds an immutable start and end time pair that validates itself on construction and orders by
 * start, then end. toString treats the values as seconds since the epoch, multiplying by 1000 to
 * build Date objects.
 */
package com.renlalio.metrica.cs.util.time;

import com.renlalio.metrica.cs.util.MetricaBusinessException;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * Immutable class for reprsenting a reporting period
 */
public class ReportingPeriod implements Serializable,Comparable
{
	private static final long serialVersionUID = -4235551335741776261L;

	private final long _startTime;
	private final long _endTime;
	
	public ReportingPeriod(long start, long end) throws MetricaBusinessException
	{
		// Both times must be non-negative and end may not precede start; a zero-length period such
		// as (5, 5) is accepted while (10, 5) throws MetricaBusinessException.
		if(end >= start && end >= 0 && start >= 0) // validation
		{
			_startTime = start;
			_endTime = end;
		}
		else
		{
			throw new MetricaBusinessException("Error initialising reporting period");
		}
	}//ReportingPeriod
	
	/**
	 * @return Returns the startTime.
	 */
	public long getStartTime() {
		return _startTime;
	}
	/**
	 * @return Returns the endTime.
	 */
	public long getEndTime() {
		return _endTime;
	}


	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		boolean returnVal = false;
		if(o instanceof ReportingPeriod)
		{
			ReportingPeriod rep = (ReportingPeriod)o;
			returnVal = (_startTime == rep._startTime && _endTime == rep._endTime);
		}
		else
		{
			returnVal = false;
		}
		return returnVal;
	}//equals
	
    public int hashCode()
    {
    	
    	// Uses only the start, cast to int, which stays consistent with equals since equal periods
    	// share a start.
    	return (int)_startTime;
    }//hashcode
    
	public int compareTo(Object period)
	{
		int returnVal = 0;
		// Exact class check, so subclasses also throw ClassCastException; a null argument fails
		// with NullPointerException here.
		if(period.getClass() != ReportingPeriod.class)
		{
			throw new ClassCastException();
		}

		// For example (0, 10) against (0, 20) ties on start and returns -1 from the end
		// comparison; identical periods return 0.
		ReportingPeriod that = (ReportingPeriod)period;
		//sort by start date
		if(this.getStartTime() < that.getStartTime())
		{
			returnVal = -1;
		}
		else if(this.getStartTime() > that.getStartTime())
		{
			returnVal = 1;
		}
		//if start is the same then order by end!
		else if(this.getEndTime() < that.getEndTime())
		{
			returnVal = -1;
		}
		else if(this.getEndTime() > that.getEndTime())
		{
			returnVal = 1;
		}
		
		return returnVal;
	}//compareTo
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("ReportingPeriod: ");
		buff.append("Start : ").append(new Date(1000*this.getStartTime()).toString());
		buff.append("  End : ").append(new Date(1000*this.getEndTime()).toString());
		return buff.toString();
	}//toString
	

}//ReportingPeriod
