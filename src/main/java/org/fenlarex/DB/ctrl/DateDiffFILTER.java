/*
 * A FILTER subclass that adds no fields or behaviour beyond the base constructor.
 */
package org.fenlarex.DB.ctrl;

/**
 * 日期查询FILTER
 *
 */


public class DateDiffFILTER extends FILTER {
	
	public DateDiffFILTER(String _filter, String _operates, Object _value) {
		super(_filter, _operates, _value);
	}
}
