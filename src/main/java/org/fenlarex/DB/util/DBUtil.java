/*
 * Maps a JDBC type code from java.sql.Types, together with the column scale, to a Java type.
 * getDataType returns a type name as a string and getTPDataType returns a Type object. The two
 * switches cover different codes: BIGINT gives BigInteger only in getTPDataType and falls to
 * "String" in getDataType, while BLOB gives "Blob" only in getDataType. Codes not listed map to
 * String in both.
 */
package org.fenlarex.DB.util;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Types;

public class DBUtil {

    private static DBUtil instance;

    /**
     * Creates the instance on the first call; the mapping methods are static and don't use it.
     */
    public static DBUtil Instance() {
        if (instance == null)
            instance = new DBUtil();
        return instance;
    }

    public static String getDataType(int type, int scale) {
        String javatype = "";
        switch (type) {
            case -1:
                javatype = "Long";
                break;
            case Types.NUMERIC:
                // Scale only matters for NUMERIC: -127 maps to Float, and every other scale, 0
                // included, maps to Number.
                switch (scale) {
                    case 0:
                        javatype = "Number";
                        break;
                    case -127:
                        javatype = "Float";
                        break;
                    default:
                        javatype = "Number";
                        break;
                }
                break;
            case Types.VARCHAR:
                javatype = "String";
                break;
            case Types.DATE:
                javatype = "Date";
                break;
            case Types.TIMESTAMP:
                javatype = "Date";
                break;
            case Types.CHAR:
                javatype = "Character";
                break;
            case Types.BLOB:
                javatype = "Blob";
                break;
            default:
                javatype = "String";
                break;
        }
        return javatype;
    }
    public static Type getTPDataType(int type, int scale) {
        Type javatype;
        switch (type) {
            case Types.BIGINT:
                javatype = BigInteger.class;
                break;
            case -1:
                javatype = Long.class;
                break;
            case Types.NUMERIC:
                switch (scale) {
                    case 0:
                        javatype = Number.class;
                        break;
                    case -127:
                        javatype = Float.class;
                        break;
                    default:
                        javatype = Number.class;
                        break;
                }
                break;
            case Types.VARCHAR:
                javatype = String.class;
                break;
            // Date here is java.sql.Date, imported above, and both DATE and TIMESTAMP map to it.
            case Types.DATE:
                javatype = Date.class;
                break;
            case Types.TIMESTAMP:
                javatype = Date.class;
                break;
            case Types.CHAR:
                javatype = Character.class;
                break;
            default:
                javatype = String.class;
                break;
        }
        return javatype;
    }
}
