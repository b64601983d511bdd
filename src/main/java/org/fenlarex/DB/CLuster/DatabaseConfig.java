/*
 * Holds the default connection name, "Default", as a mutable static.
 */
package org.fenlarex.DB.CLuster;

@SuppressWarnings({ "all" })

public class DatabaseConfig
{

	public static String DefaultConnectName = "Default";
}
