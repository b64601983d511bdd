/*
 * Static shortcut returning the SQL text stored under an ID, or an empty string when none is
 * stored.
 */
package org.fenlarex.sqlmapper;

public class SqlMapper {

    public static String GotSQL(String sqlid) {
        return SqlMapperIniter.getInstance().GetSql(sqlid);
    }
}
