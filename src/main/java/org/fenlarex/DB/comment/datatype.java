/*
 * Enumerates the column data types that a field annotation can declare.
 */
package org.fenlarex.DB.comment;

public enum datatype {

	    Varchar,
	    Nvarchar,
	    Int,
	    Decimal,
	    Bigint,
	    DateTime,
	    Text,
	    Tinyint,
	    Datetime
}
