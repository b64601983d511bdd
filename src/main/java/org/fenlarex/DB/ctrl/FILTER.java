/*
 * Holds one query condition as field, operator and value, and links conditions into a chain that
 * is walked backward through Pre.
 */
package org.fenlarex.DB.ctrl;

import java.io.Serializable;

public class FILTER implements Serializable {

	public String filter;
	
	public String OPERATES;
	
	public Object value;
	
	
	public FILTER Pre;
	
	public String PreOps;
	
	
	public FILTER()
	{
	}
	public FILTER( String _filter, String _operates, Object _value)
	{
		this.filter=_filter;
		this.OPERATES=_operates;
		this.value=_value;
	}
	/**
	 * Sets the argument's Pre to this and its PreOps to "&", then returns the argument. For
	 * example, a.AND(b).OR(c) returns c, whose Pre is b, whose Pre is a.
	 */
	public FILTER AND(FILTER _value)
	{
		_value.Pre=this;
		_value.PreOps="&";
		return _value;
	}
	public FILTER OR(FILTER _value)
	{
		_value.Pre=this;
		_value.PreOps="|";
		return _value;
	}
	
}
