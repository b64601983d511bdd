/*
 * A serializable FILTER subclass that only passes its three arguments to the base constructor.
 */
package org.fenlarex.DB.ctrl;

import java.io.Serializable;

public class DateTimeFILTER extends FILTER implements Serializable{
	
	
	public DateTimeFILTER(String _filter, String _operates, Object _value) {
		super(_filter, _operates, _value);
	}

	
}
