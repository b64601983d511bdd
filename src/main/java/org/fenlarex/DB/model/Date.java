/*
 * Pairs a DateType with an integer interval that defaults to 0 when not given.
 */
package org.fenlarex.DB.model;

public class Date
{
	public DateType datetype;
	public int Interval;
	
	public Date(DateType _datetype)
	{
		datetype=_datetype;
		Interval=0;
	}
	public Date(DateType _datetype,int _interval)
	{
		datetype=_datetype;
		Interval=_interval;
	}
	
	
	
}
