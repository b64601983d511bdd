/*
 * Lists database kinds, with Unknow for an unrecognized kind.
 */
package org.fenlarex.DB.CLuster;

public enum DatabaseType
{
	Unknow, SQL, ORACLE, MYSQL_MariaDB, SQLITE;
}
