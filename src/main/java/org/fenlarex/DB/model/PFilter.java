/*
 * Holds a column name, an express keyword and a value that DataTable's JSON methods read to
 * transform a cell.
 */
package org.fenlarex.DB.model;

public class PFilter {
	
	public String name="";
	public String express="";
	public Object value="";
	
	public  PFilter(String _name,String _express,Object _value)
	{
		name = _name;
		value = _value;
		express = _express;
	}

}
