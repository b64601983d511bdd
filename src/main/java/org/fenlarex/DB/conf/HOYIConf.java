/*
 * Holds the framework's settings as public static mutable fields with built-in defaults: output
 * switches, page suffix and cache, upload path, database type, RSA key material, Redis pool and
 * cluster values, and MongoDB connection values. Other code reads and writes these fields
 * directly, with no synchronization, so every later reader sees whatever was assigned last.
 */
package org.fenlarex.DB.conf;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

/**
 * HOYI的全局配置，由HoyiEntitiesIniter从config下的配置文件填充
 */
public class HOYIConf {

	public static boolean OpenDebug = false;
	public static boolean OpenError = true;
	public static boolean OpenLog = false;
	public static String Suffix = ".html";
	public static boolean PageCache = false;
	public static String UploadFilePath = "";
	public static boolean IGNOREPOSTGET = false;

	// 单一数据库类型，由DatabaseFactory.Create使用
	public static boolean SingleDBType = false;
	public static String DBType = "";

	// RSA
	public static boolean USERSA = false;
	/**
	 * These key objects and the three RSA strings below have no default and stay null until
	 * something assigns them.
	 */
	public static RSAPublicKey HRSAPublicKey;
	public static RSAPrivateKey HRSAPrivateKey;
	public static String HRSA_Modules;
	public static String HRSA_Exponent;
	public static String HRSA_private_Exponent;

	// redis
	public static boolean REDIS_OPEN_CLUSTER = false;
	public static String REDIS_CLUSTER_TYPE = "HOYI_REDIS_CLUSTER";
	public static int MAXATTEMPTS = 2;
	/**
	 * This is the only Redis field with no default, so it stays null until filled.
	 */
	public static List<String> REDIS_HOSTANDPORT;
	public static String REDIS_ADDR_ARRAY = "127.0.0.1";
	public static int REDIS_PORT = 6379;
	public static String REDIS_AUTH = "";
	public static boolean REDIS_openAUTH = false;
	public static int REDIS_MAX_ACTIVE = 1000;
	public static int REDIS_MAX_IDLE = 1000;
	public static int REDIS_MAX_WAIT = -1;
	public static int REDIS_TIMEOUT = 3000;
	public static boolean REDIS_TEST_ON_BORROW = false;
	public static String REDIS_PREFIX = "HRSP_";

	// mongodb
	public static String MONGO_HOST = "127.0.0.1";
	public static int MONGO_PORT = 27017;
	public static String MONGO_DBNAME = "";
	public static boolean MONGO_AUTHORITY = true;
	public static String MONGO_USERNAME = "";
	public static String MONGO_PWDS = "";
	public static int MONGO_MAXCONNECT = 10;
}
