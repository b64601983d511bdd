/*
 * Wraps a date string as given; Parse only calls the constructor and does no validation.
 */
package org.fenlarex.DB.model;

public class DateONLY
{
	
	public String date;
	
	
	public  static DateONLY Parse(String _date)
	{
		
		return new DateONLY(_date);
	}
	
	

	public DateONLY(String _date)
	{
		date=_date;
	}

	
	
}
