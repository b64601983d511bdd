/*
 * Global switches: an outer folder that replaces classpath lookup for mapper files, and verbose
 * logging of each mapped file and entry.
 */
package org.fenlarex.sqlmapper;

public class SqlMapperConfig {
    /**
     * 通过外置的目录来覆盖内部的资源定义 注意最后的斜线
     */
    public static String MapperUrl = "";
    public static boolean OpenMappingConsole = false;
}
