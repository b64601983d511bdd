/*
 * Loads .properties files for JDBC, the HOYI settings, Redis and MongoDB, and reads typed values
 * out of the loaded Properties. Each Get*Properties call hands its resource name to GetProByFiles,
 * which picks one of three sources from the static flags, opens a fresh stream, loads it and
 * closes it. Nothing is kept between calls, and the flags are read at call time, so they must be
 * set before the loads they should affect.
 */
package org.fenlarex.DB.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.fenlarex.DB.ctrl.Console;

public class ConfigUtil {

    /**
     * Checked first: when true, OuterConfigPath is put in front of the file name and
     * Open_HostRoot_Config is ignored.
     */
    public static boolean OpenOuterConfig = false;

    public static boolean Open_HostRoot_Config = false;

    /**
     * Joined straight onto names that begin with a slash, e.g. "/conf" + "/jdbc.properties" gives
     * "/conf/jdbc.properties".
     */
    public static String OuterConfigPath = "";

	public static String CONFIG_HOYI_SRC = "/hoyi.properties";

	public static String CONFIG_JDBC_SRC = "/jdbc.properties";

	public static String CONFIG_REDIS_SRC = "/redis.properties";

    public static String CONFIG_MONGO_SRC = "/mongodb.properties";
	
    public static Properties GetJDBCProperties(){
    	return GetProByFiles(CONFIG_JDBC_SRC);
    }
    
    public static Properties GetHOYIProperties(){
    	return GetProByFiles(CONFIG_HOYI_SRC);
    }
    
    public static Properties GetRedisProperties(){
    	return GetProByFiles(CONFIG_REDIS_SRC);
    }
    
    public static Properties GetMongoProperties(){
        return GetProByFiles(CONFIG_MONGO_SRC);
    }
    
    public synchronized static Properties GetProByFiles(String filename) {
        InputStream in = null;
        Properties prop = null;
        try {
            prop = new Properties();

            if (OpenOuterConfig) {
                File files = new File(OuterConfigPath + filename);
                in = new FileInputStream(files);
            } else if (Open_HostRoot_Config) {
                File cpath = new File(".");
                File files = new File(cpath.getAbsoluteFile() + "/config/" + filename);
                in = new FileInputStream(files);
            } else {
                in = Thread.currentThread().getContextClassLoader().getResourceAsStream("config" + filename);
            }

            // The classpath lookup for "config" + name yields null when no such resource exists,
            // and prop then stays empty rather than null.
            if (in != null) {
                prop.load(in);
            }

        } catch (Exception e) {
            // With outer config on, a missing or unreadable file is not logged; either way the
            // caller gets the empty Properties.
            if (!OpenOuterConfig) {
                Console.Error(e);
            }
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    Console.Error(e);
                }
            }
        }
        return prop;
    }

    public synchronized static String GetPropByName(Properties prop, String propNames) {
        return prop.getProperty(propNames);
    }

    public synchronized static String GetPropByName(Properties prop, String propNames, String defaultvalue) {
        return prop.getProperty(propNames, defaultvalue);
    }

    /**
     * Only "true", in any letter case, parses to true; any other stored text gives false, not the
     * default.
     */
    public synchronized static boolean GetPropBooleanByName(Properties prop, String propNames, boolean defaultvalue) {
        return Boolean.parseBoolean(prop.getProperty(propNames, String.valueOf(defaultvalue)));
    }

    /**
     * The default is turned into text and parsed back; a stored value that is not an integer
     * throws NumberFormatException.
     */
    public synchronized static int GetPropIntByName(Properties prop, String propNames, int defaultvalue) {
        return Integer.parseInt(prop.getProperty(propNames, String.valueOf(defaultvalue)));
    }
    
}
