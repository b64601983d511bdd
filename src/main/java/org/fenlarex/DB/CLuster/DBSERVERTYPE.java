/*
 * Enumerates six server-role constants, from UNKNOW through WRITER.
 */
package org.fenlarex.DB.CLuster;

public enum DBSERVERTYPE {
    UNKNOW, MASTER, RE_MASTER, SLAVER, READER, WRITER
}
