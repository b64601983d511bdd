/*
 * Holds the Redis connection setup shared by the nosql classes. Init builds one static
 * JedisCluster from the configured host:port list and pool limits, getJedis opens a fresh
 * single-node connection on each call, and returnResource closes such a connection. getCmds
 * chooses between the two by HOYIConf.REDIS_OPEN_CLUSTER, so in single-node mode the caller owns
 * what it gets and must return it.
 */
package org.fenlarex.nosql;

import java.util.LinkedHashSet;
import java.util.Set;

import org.fenlarex.DB.conf.HOYIConf;
import org.fenlarex.DB.ctrl.Console;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisCommands;
import redis.clients.jedis.JedisPoolConfig;

public class RedisCtrls {
	/**
	 * Expiry lengths in seconds: 3600, 86400 and 2592000, the last being thirty days.
	 */
	public static final int EXRP_HOUR = 60 * 60;
	public static final int EXRP_DAY = 60 * 60 * 24;
	public static final int EXRP_MONTH = 60 * 60 * 24 * 30;


	// 集群
	public static JedisCluster _cluster = null;

	public static void Init() {

		try {
			Set<HostAndPort> nodes = new LinkedHashSet<HostAndPort>();

			if (HOYIConf.REDIS_HOSTANDPORT != null && HOYIConf.REDIS_HOSTANDPORT.size() > 0) {
				for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
					// Each entry must be host:port. An entry without ':' or with a non-numeric
					// port throws here; the outer catch logs the error, later entries are skipped
					// and no cluster is built.
					String _host = _hports.split(":")[0];
					int _port = Integer.parseInt(_hports.split(":")[1]);
					nodes.add(new HostAndPort(_host, _port));
					Console.Info("\thost:" + _host + " , port:" + _port);
				}
			}
			JedisPoolConfig _pJedisPoolConfig = new JedisPoolConfig();
			_pJedisPoolConfig.setMaxTotal(HOYIConf.REDIS_MAX_ACTIVE);// 连接池中的最大连接数
			_pJedisPoolConfig.setMaxWaitMillis(HOYIConf.REDIS_MAX_WAIT);// 等待可用出现异常的最大超时
			_pJedisPoolConfig.setMaxIdle(HOYIConf.REDIS_MAX_IDLE);// 连接池中最大空闲连接量
			_pJedisPoolConfig.setTestOnBorrow(HOYIConf.REDIS_TEST_ON_BORROW);// 请求连接测试是否可用
			// With the HOYI_REDIS_CLUSTER type, _cluster is not assigned, because that type goes
			// through HoyiJedisCluster instead.
			if (!HOYIConf.REDIS_CLUSTER_TYPE.trim().equals("HOYI_REDIS_CLUSTER")) {
				if (HOYIConf.REDIS_openAUTH) {
					_cluster = new JedisCluster(nodes, HOYIConf.REDIS_TIMEOUT, HOYIConf.REDIS_TIMEOUT,
							HOYIConf.MAXATTEMPTS, HOYIConf.REDIS_AUTH, _pJedisPoolConfig);
				} else {
					_cluster = new JedisCluster(nodes, HOYIConf.REDIS_TIMEOUT, HOYIConf.REDIS_TIMEOUT,
							HOYIConf.MAXATTEMPTS, _pJedisPoolConfig);
				}
			}

		} catch (Exception e) {
			Console.Error(e);
		}
	}

	// 获取一个连接

	public static Jedis getJedis() {

		Jedis _jJedis2 = null;
		try {

			// Only the first comma-separated address is used, with the single REDIS_PORT. On
			// failure the error is logged and null is returned.
			_jJedis2 = new Jedis(HOYIConf.REDIS_ADDR_ARRAY.split(",")[0], HOYIConf.REDIS_PORT, HOYIConf.REDIS_TIMEOUT);
			if (HOYIConf.REDIS_openAUTH) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
			}

		} catch (Exception e) {
			Console.Error("获取Jedis失败，" + e.getMessage());
		}
		return _jJedis2;
	}

	// 断开一个连接
	public static void returnResource(Jedis _jJedis) {

		_jJedis.disconnect();
		_jJedis.close();
		_jJedis = null;
	}

	// 断开一个连接
	public static void returnResource(JedisCommands _cmd) {
		// In cluster mode this does nothing, because the shared JedisCluster stays open for other
		// callers.
		if (!HOYIConf.REDIS_OPEN_CLUSTER) {
			try {
				((Jedis) _cmd).disconnect();
				((Jedis) _cmd).close();
			} catch (Exception e) {
				Console.Error("return Resource:" + e.getMessage());
			}
			_cmd = null;

		}
	}

	// 获取集群实例
	public static JedisCluster getCluster() {
		return _cluster;
	}

	public static JedisCommands getCmds() {
		if (HOYIConf.REDIS_OPEN_CLUSTER) {
			return _cluster;
		} else {
			return getJedis();
		}
	}
}
