/*
 * Loads startup settings from properties sources into static fields of HOYIConf and ClusterInfo,
 * then brings up the database clusters and the SQL mappers. InitConcig runs a fixed sequence: HOYI
 * settings first, then Redis, then Mongo, then default and district cluster loading, marking
 * connections usable, and finally SQL mapper loading. The flag overload seeds Console.opentimelog
 * and HOYIConf.OpenLog before that sequence, although the HOYI properties may still override
 * OpenLog. Close tears down every cluster connection, and a single shared instance is obtained
 * through getInstance.
 */
package org.fenlarex.initer;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.fenlarex.DB.CLuster.ClusterInfo;
import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.conf.HOYIConf;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.util.ConfigUtil;
import org.fenlarex.nosql.RedisCtrls;
import org.fenlarex.sqlmapper.SqlMapperIniter;
import org.fenlarex.util.RSA.RSAUtils;

/**
 * 
 * @ClassName:HoyiEntitiesIniter
 * @Description：这个类是用来初始化hoyi服务器的一些配置的
 */
public class HoyiEntitiesIniter
{
	/**
	 * Shared instance, created lazily on the first getInstance call and reused afterwards.
	 */
	private static HoyiEntitiesIniter	_instance	= null;// 单例模式

	public static HoyiEntitiesIniter getInstance() {
		if (_instance == null) {
			_instance = new HoyiEntitiesIniter();
		}
		return _instance;
	}

	/**
	 * The openlog value becomes the default for the OpenLog property lookup, so it only survives
	 * when the HOYI properties lack that key.
	 */
	public void InitConcig(boolean opentime, boolean openlog) {

		Console.opentimelog = opentime;
		HOYIConf.OpenLog = openlog;
		InitConcig();
	}

	/**
	 * 初始化所有的配置信息
	 */
	public void InitConcig() {
		InitHoyiConfig();
		InitRedisConfig();
		InitMongoDBConfig();
		// Cluster loading runs after InitHoyiConfig has assigned the ClusterInfo connection
		// counts.
		DataBaseCluster.LoadDefaultCluster();
		DataBaseCluster.InitDistrictCluster();
		// Connections are flagged usable only once both cluster loads have finished, and before
		// the SQL mappers start loading.
		ClusterInfo.SETCanUseConnectionState(true);
		SqlMapperIniter.getInstance().BeginLoader();

	}

	/**
	 * 数据库的一些操作【如：关闭数据库连接，关闭连接池】
	 */
	public void Close() {
		DataBaseCluster.CloseAndRemoveAllConnection();

	}

	public void PrintHoyi() {

		Console.Info("");
		Console.Info("II\tII\t O\tY Y\tI\t\t\t\t\t\t\t\t\t");
		Console.Info("IIIIIIII\tO O\t Y\tI\t\t\t\t\t\t\t\t\t");
		Console.Info("II\tII\t O\t Y\tI\t\t\t\t\t\t\t\t\t");
		Console.Info("");
	}

	/**
	 * 初始化Hoyi配置
	 */
	private void InitHoyiConfig() {

		// When no HOYI properties are found, every setting keeps its current value and only a
		// message is logged.
		Properties prop = ConfigUtil.GetHOYIProperties();
		if (prop != null) {
			// Each boolean lookup passes the current value as its default, so a missing key leaves
			// that setting unchanged. Suffix instead falls back to ".html", UploadFilePath to ""
			// and IGNOREPOSTGET to false.
			HOYIConf.OpenDebug = ConfigUtil.GetPropBooleanByName(prop, "OpenDebug", HOYIConf.OpenDebug);
			HOYIConf.OpenError = ConfigUtil.GetPropBooleanByName(prop, "OpenError", HOYIConf.OpenError);
			HOYIConf.OpenLog = ConfigUtil.GetPropBooleanByName(prop, "OpenLog", HOYIConf.OpenLog);
			HOYIConf.Suffix = ConfigUtil.GetPropByName(prop, "Extions", ".html");
			HOYIConf.PageCache = ConfigUtil.GetPropBooleanByName(prop, "PageCache", HOYIConf.PageCache);
			Console.Info("Extions:" + HOYIConf.Suffix);

			HOYIConf.USERSA = ConfigUtil.GetPropBooleanByName(prop, "USERSA", HOYIConf.USERSA);
			if (HOYIConf.USERSA) {
				ConfigUtil.GetPropByName(prop, "PublicKey", "PublicKey");
				ConfigUtil.GetPropByName(prop, "PrivateKey", "PrivateKey");
				// A fresh key pair comes from RSAUtils.createKey on every call, so the published
				// key changes with each initialisation.
				RSAUtils rsa = new RSAUtils();
				// 获取公钥，密钥对 可以再初始化的时候去获取，多次交互不需要重新获取
				Map<String, Object> keyMap = rsa.createKey();
				HOYIConf.HRSAPublicKey = (RSAPublicKey) keyMap.get("publicKey");
				HOYIConf.HRSAPrivateKey = (RSAPrivateKey) keyMap.get("privateKey");
				// Modulus and public exponent are stored as hex text (exponent 65537 becomes
				// "10001"), while the private exponent below is kept in decimal.
				HOYIConf.HRSA_Modules = HOYIConf.HRSAPublicKey.getModulus().toString(16);
				HOYIConf.HRSA_Exponent = HOYIConf.HRSAPublicKey.getPublicExponent().toString(16);
				HOYIConf.HRSA_private_Exponent = HOYIConf.HRSAPrivateKey.getPrivateExponent().toString();
				Console.Info("RSAPublicKey:" + HOYIConf.HRSAPublicKey);
				// 私钥不输出到日志
				Console.Info("RSAPrivateKey:******");
			}
			ClusterInfo.ConnectionCount = ConfigUtil.GetPropIntByName(prop, "ConnectionCount", ClusterInfo.ConnectionCount);
			ClusterInfo.CreateConnectionPooLCount = ConfigUtil.GetPropIntByName(prop, "CreateConnectionPooLCount",
					ClusterInfo.CreateConnectionPooLCount);
			HOYIConf.UploadFilePath = ConfigUtil.GetPropByName(prop, "uploadfilepath", "");
			HOYIConf.IGNOREPOSTGET = ConfigUtil.GetPropBooleanByName(prop, "IGNOREPOSTGET", false);

			Console.Info("OpenDebug:" + HOYIConf.OpenDebug);
			Console.Info("OpenError:" + HOYIConf.OpenError);
			Console.Info("OpenLog:" + HOYIConf.OpenLog);
			Console.Info("IGNOREPOSTGET:" + HOYIConf.IGNOREPOSTGET);
			Console.BLANKS();
		} else {
			Console.Info("hoyi config is null");
		}
	}

	/**
	 * 初始化redis配置信息
	 */
	public void InitRedisConfig() {
		Properties redispro = ConfigUtil.GetRedisProperties();
		// An empty Redis property set means nothing is assigned here, and the Redis fields keep
		// their prior values.
		if (redispro.keySet().size() != 0) {
			Console.Info("redis config opened");
			HOYIConf.REDIS_OPEN_CLUSTER = ConfigUtil.GetPropBooleanByName(redispro, "REDIS_OPEN_CLUSTER", false);
			HOYIConf.REDIS_CLUSTER_TYPE = ConfigUtil.GetPropByName(redispro, "REDIS_CLUSTER_TYPE", "HOYI_REDIS_CLUSTER")
					.trim();
			if (HOYIConf.REDIS_OPEN_CLUSTER) {
				HOYIConf.MAXATTEMPTS = ConfigUtil.GetPropIntByName(redispro, "MAXATTEMPTS", 2);
				// The value is a comma-separated list of names, and each name N is resolved
				// through cluster.N.addr and cluster.N.port. For example, "a" with
				// cluster.a.addr=h1 and cluster.a.port=7000 yields "h1:7000". A missing key throws
				// NullPointerException at trim, and a non-numeric port throws
				// NumberFormatException.
				String clusteraddrs = ConfigUtil.GetPropByName(redispro, "redis.cluster.addrs", null);
				if (clusteraddrs != null && clusteraddrs.length() > 0) {
					String[] redisports = clusteraddrs.split(",");
					int i = 0;
					int _port;
					String _host;
					// The list is replaced rather than appended to, so a repeated call does not
					// duplicate entries.
					HOYIConf.REDIS_HOSTANDPORT = new ArrayList<String>();
					for (String str : redisports) {
						_host = redispro.getProperty("cluster." + str + ".addr").trim();
						_port = Integer.parseInt(redispro.getProperty("cluster." + str + ".port").trim());
						HOYIConf.REDIS_HOSTANDPORT.add(_host + ":" + _port);
						i++;
					}
				}
			} else {
				HOYIConf.REDIS_ADDR_ARRAY = ConfigUtil.GetPropByName(redispro, "ADDR_ARRAY", "127.0.0.1").trim();
				HOYIConf.REDIS_PORT = ConfigUtil.GetPropIntByName(redispro, "PORT", 6379);
			}

			HOYIConf.REDIS_AUTH = ConfigUtil.GetPropByName(redispro, "AUTH", "").trim();
			HOYIConf.REDIS_openAUTH = ConfigUtil.GetPropBooleanByName(redispro, "openAUTH", false);
			HOYIConf.REDIS_MAX_ACTIVE = ConfigUtil.GetPropIntByName(redispro, "MAX_ACTIVE", 1000);
			HOYIConf.REDIS_MAX_IDLE = ConfigUtil.GetPropIntByName(redispro, "MAX_IDLE", 1000);
			HOYIConf.REDIS_MAX_WAIT = ConfigUtil.GetPropIntByName(redispro, "MAX_WAIT", -1);
			HOYIConf.REDIS_TIMEOUT = ConfigUtil.GetPropIntByName(redispro, "TIMEOUT", 3000);
			HOYIConf.REDIS_TEST_ON_BORROW = ConfigUtil.GetPropBooleanByName(redispro, "TEST_ON_BORROW", false);
			HOYIConf.REDIS_PREFIX = ConfigUtil.GetPropByName(redispro, "PREFIX", "HRSP_").trim();

			Console.Info("redis config:");
			Console.Info("\topen cluster:" + HOYIConf.REDIS_OPEN_CLUSTER);
			Console.Info("\tcluster type:" + HOYIConf.REDIS_CLUSTER_TYPE);

			if (HOYIConf.REDIS_OPEN_CLUSTER) {
				// Init runs only in cluster mode, and only after the pool, auth and prefix
				// settings above are assigned.
				RedisCtrls.Init();
			} else {
				Console.Info("\taddr_array:" + HOYIConf.REDIS_ADDR_ARRAY);
				Console.Info("\tport:" + HOYIConf.REDIS_PORT);
			}
			Console.BLANKS();
			Console.Info("\topen auth:" + HOYIConf.REDIS_openAUTH);
			// 密码不输出到日志
			Console.Info("\tauth:" + (HOYIConf.REDIS_AUTH.length() > 0 ? "******" : ""));
			Console.Info("\tmax active:" + HOYIConf.REDIS_MAX_ACTIVE);
			Console.Info("\tmax idle:" + HOYIConf.REDIS_MAX_IDLE);
			Console.Info("\tmax wait:" + HOYIConf.REDIS_MAX_WAIT);
			Console.Info("\ttimeout:" + HOYIConf.REDIS_TIMEOUT);
			Console.Info("\ttest on borrow:" + HOYIConf.REDIS_TEST_ON_BORROW);

			Console.BLANKS();
		} else {
			Console.Info("redis config is null!");
		}
	}

	/**
	 * 初始化mongodb配置信息
	 */
	public void InitMongoDBConfig() {
		// Each Mongo setting tries the lowercase dotted key first and falls back to the uppercase
		// key's value. With only MONGO_PORT=27018 set, the port is 27018, and with neither key it
		// is 27017. The fallback is parsed before the lookup, so a non-numeric MONGO_PORT throws
		// even when mongo.port is present.
		Properties mongopro = ConfigUtil.GetMongoProperties();
		if (mongopro.keySet().size() != 0) {
			Console.Info("mongo config open.");
			HOYIConf.MONGO_HOST = ConfigUtil.GetPropByName(mongopro, "mongo.host", mongopro.getProperty("MONGO_HOST")).trim();
			HOYIConf.MONGO_PORT = ConfigUtil.GetPropIntByName(mongopro, "mongo.port",
					StringUtils.isEmpty(mongopro.getProperty("MONGO_PORT")) ? 27017 : Integer.parseInt(mongopro.getProperty("MONGO_PORT")));
			HOYIConf.MONGO_DBNAME = ConfigUtil.GetPropByName(mongopro, "mongo.db", mongopro.getProperty("MONGO_DBNAME")).trim();
			HOYIConf.MONGO_AUTHORITY = ConfigUtil.GetPropBooleanByName(mongopro, "mongo.authority", true);
			// Credentials may be absent altogether, as without mongo.authority; they are then "".
			HOYIConf.MONGO_USERNAME = ConfigUtil.GetPropByName(mongopro, "mongo.username", mongopro.getProperty("MONGO_USERNAME", "")).trim();
			HOYIConf.MONGO_PWDS = ConfigUtil.GetPropByName(mongopro, "mongo.pwds", mongopro.getProperty("MONGO_PWDS", "")).trim();
			HOYIConf.MONGO_MAXCONNECT = ConfigUtil.GetPropIntByName(mongopro, "mongo.maxconnect",
					StringUtils.isEmpty(mongopro.getProperty("MONGO_MAXCONNECT")) ? 10 : Integer.parseInt(mongopro.getProperty("MONGO_MAXCONNECT")));
		} else {
			Console.BLANKS();
			Console.Info("mongo config is null!~");
			Console.BLANKS();
		}
	}
}
