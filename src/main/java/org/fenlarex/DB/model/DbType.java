/*
 * Empty type with only a no-arg constructor; each DbParameter creates one.
 */
package org.fenlarex.DB.model;

public class DbType {

	public DbType()
	{
        
	}
}
