/*
 * Chooses the Redis access mode from HOYIConf and supplies a RedisObjects whose handle matches it,
 * plus a way to give pooled handles back.
 */
package org.fenlarex.nosql.redis;

import org.fenlarex.DB.conf.HOYIConf;
import org.fenlarex.nosql.RedisCtrls;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

/**
 * Redis控制
 * 
 *
 */
public class HoyiRedisCtrls {
	RedisObjects _objs = null;
	public static final int RedisType_Alone = 0;
	public static final int RedisType_DefaultCluster = 1;
	public static final int RedisType_HoyiCluster = 2;

	public static HoyiRedisCtrls NEWCS() {
		return new HoyiRedisCtrls();
	}

	/**
	 * Each call replaces the handle with a fresh one; HOYI cluster mode sets none, since
	 * RedisObjects uses static calls there.
	 */
	public RedisObjects GetRedis() {
		if (_objs == null) {
			_objs = new RedisObjects();
		}
		if (getRedisType() == RedisType_Alone) {
			_objs.set_redisObj(RedisCtrls.getJedis());
		} else if (getRedisType() == RedisType_DefaultCluster) {
			_objs.set_redisObj(RedisCtrls.getCluster());
		}
		return this._objs;
	}

	public static void returnRedisres(RedisObjects _redisObj) {
		// Only Jedis handles go back to the pool; cluster handles need no return.
		if (_redisObj.get_redisObj() instanceof Jedis) {
			RedisCtrls.returnResource((Jedis) _redisObj.get_redisObj());
		} else if (_redisObj.get_redisObj() instanceof JedisCluster) {
			// do nothing
		}
	}

	// 获取Redis类型
	public static int getRedisType() {
		// With cluster on, a type of "HOYI_REDIS_CLUSTER" (surrounding spaces trimmed) gives 2 and
		// any other type gives 1; with cluster off the result is 0.
		if (HOYIConf.REDIS_OPEN_CLUSTER) {
			if (!HOYIConf.REDIS_CLUSTER_TYPE.trim().equals("HOYI_REDIS_CLUSTER")) {
				return RedisType_DefaultCluster;
			}
			return RedisType_HoyiCluster;
		}
		return RedisType_Alone;
	}

}
