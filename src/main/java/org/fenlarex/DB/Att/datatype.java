/*
 * Lists the six column types that DbAttr.type can hold.
 */
package org.fenlarex.DB.Att;

public enum datatype {

    Varchar, Nvarchar, Int, Decimal, Bigint, DateTime
}
