/*
 * Wraps one Redis handle and forwards string, list, set, sorted-set and hash commands to whichever
 * client matches the configured mode. Each method asks HoyiRedisCtrls.getRedisType for the mode at
 * every branch test. Standalone mode casts _redisObj to Jedis, default cluster mode casts it to
 * JedisCluster, and HOYI cluster mode ignores _redisObj and calls the static HoyiJedisCluster
 * methods. The handle must therefore be installed first, as HoyiRedisCtrls.GetRedis does, and its
 * class must match the mode at call time, or the cast throws ClassCastException.
 */
package org.fenlarex.nosql.redis;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.fenlarex.nosql.HoyiJedisCluster;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.Tuple;

/**
 * Instances come from HoyiRedisCtrls.GetRedis, which keeps one per controller and refreshes its
 * handle on each call.
 */
public class RedisObjects {

	/**
	 * Holds a Jedis in standalone mode or a JedisCluster in default cluster mode; in HOYI cluster
	 * mode it goes unused and may be null, since GetRedis never sets it for that mode.
	 */
	public Object _redisObj;

	public Object get_redisObj() {
		return _redisObj;
	}

	public void set_redisObj(Object _redisObj) {
		this._redisObj = _redisObj;
	}

	/**
	 * A plain SET overwrites any value and any expiry on key; the standalone and default cluster
	 * clients answer "OK".
	 */
	public String set(String key, String value) {
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			return ((Jedis) (_redisObj)).set(key, value);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			return ((JedisCluster) (_redisObj)).set(key, value);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			return HoyiJedisCluster.set(key, value);
		}
		// Reached only when none of the three mode tests matches; the same holds for each fallback
		// return below.
		return null;

	}

	/**
	 * nxxx is NX (set only if absent) or XX (only if present), and expx is EX (seconds) or PX
	 * (milliseconds); for example, set("lock", "1", "NX", "EX", 30) writes only when lock is
	 * missing, lets it expire after 30 seconds, and answers null when NX blocks the write.
	 */
	public String set(String key, String value, String nxxx, String expx, long time) {

		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			return ((Jedis) (_redisObj)).set(key, value, nxxx, expx, time);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			return ((JedisCluster) (_redisObj)).set(key, value, nxxx, expx, time);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			return HoyiJedisCluster.set(key, value, nxxx, expx, time);
		}
		return null;

	}

	/**
	 * Indexes are inclusive and negative ones count from the tail, so start 0 and end -1 return
	 * the whole list; lrange stays null if no branch runs.
	 */
	public List<String> lrange(String key, long start, long end) {
		List<String> lrange = null;
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			lrange = ((Jedis) (_redisObj)).lrange(key, start, end);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			lrange = ((JedisCluster) (_redisObj)).lrange(key, start, end);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {

			lrange = HoyiJedisCluster.lrange(key, start, end);
		}
		return lrange;

	}

	/**
	 * Appends to the tail and returns the list length after the push, creating the list if key is
	 * missing; lpush below does the same at the head.
	 */
	public long rpush(String key, String value) {
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			return ((Jedis) (_redisObj)).rpush(key, value);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			return ((JedisCluster) (_redisObj)).rpush(key, value);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {

			return HoyiJedisCluster.rpush(key, value);
		}
		// A real list length after a push is at least 1, so -1 marks the case where no branch ran.
		return -1;

	}

	public long lpush(String key, String value) {
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			return ((Jedis) (_redisObj)).lpush(key, value);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			return ((JedisCluster) (_redisObj)).lpush(key, value);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {

			return HoyiJedisCluster.lpush(key, value);
		}
		return -1;

	}

	/**
	 * The value argument is passed on only in HOYI cluster mode; the other two clients pop by key
	 * alone.
	 */
	public String lpop(String key, String value) {
		String str = "";
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			// For a missing or empty list the client returns null, replacing the initial empty
			// string.
			str = ((Jedis) (_redisObj)).lpop(key);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			str = ((JedisCluster) (_redisObj)).lpop(key);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			str = HoyiJedisCluster.lpop(key, value);
		}
		return str;
	}

	/**
	 * Removes and returns the tail element, or null when the list is empty or missing.
	 */
	public String rpop(String key) {

		String str = "";
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			str = ((Jedis) (_redisObj)).rpop(key);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			str = ((JedisCluster) (_redisObj)).rpop(key);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			str = HoyiJedisCluster.rpop(key);
		}
		return str;
	}

	/**
	 * Keeps only the elements from start to end inclusive, with the same index rules as lrange;
	 * for example, start 0 and end 99 cap the list at its first 100 elements.
	 */
	public int ltrim(String key, Long start, Long end) {

		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			((Jedis) (_redisObj)).ltrim(key, start, end);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			((JedisCluster) (_redisObj)).ltrim(key, start, end);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			HoyiJedisCluster.ltrim(key, start, end);
		}
		return -1;

	}

	/**
	 * Members already in the set are ignored, so adding the same member twice leaves one copy.
	 */
	public int sadd(String key, String... member) {
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			((Jedis) (_redisObj)).sadd(key, member);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			((JedisCluster) (_redisObj)).sadd(key, member);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			HoyiJedisCluster.sadd(key, member);
		}
		return -1;

	}

	/**
	 * Deletes key whatever type of value it holds.
	 */
	public int del(String key) {
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			((Jedis) (_redisObj)).del(key);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			((JedisCluster) (_redisObj)).del(key);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			HoyiJedisCluster.del(key);
		}
		return -1;
	}

	public int srem(String key) {
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			((Jedis) (_redisObj)).srem(key);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			((JedisCluster) (_redisObj)).srem(key);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			HoyiJedisCluster.srem(key);
		}
		return -1;

	}

	/**
	 * Removes the listed members from the set at key; members that are not present are skipped.
	 */
	public int srem(String key, String... members) {
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			((Jedis) (_redisObj)).srem(key, members);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			((JedisCluster) (_redisObj)).srem(key, members);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			HoyiJedisCluster.srem(key, members);
		}
		return -1;

	}

	/**
	 * In the first two modes the reply is copied into a new HashSet; in HOYI cluster mode the set
	 * from HoyiJedisCluster is returned directly.
	 */
	public Set<String> smembers(String key) {
		Set<String> strs = new HashSet<String>();
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			strs.addAll(((Jedis) (_redisObj)).smembers(key));
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			strs.addAll(((JedisCluster) (_redisObj)).smembers(key));

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			strs = HoyiJedisCluster.smembers(key);
		}
		return strs;

	}

	/**
	 * A missing key counts as 0, so the first incr on a new key returns 1; a value that isn't an
	 * integer makes the server reply with an error, which the client raises.
	 */
	public long incr(String key) {

		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			return ((Jedis) (_redisObj)).incr(key);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			return ((JedisCluster) (_redisObj)).incr(key);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			return HoyiJedisCluster.incr(key);
		}
		return -1;

	}

	/**
	 * decr mirrors incr: a missing key becomes -1 after the call, so -1 is also a legitimate
	 * result and not only the fallback.
	 */
	public long decr(String key) {
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			return ((Jedis) (_redisObj)).decr(key);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			return ((JedisCluster) (_redisObj)).decr(key);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			return HoyiJedisCluster.decr(key);
		}
		return -1;

	}

	/**
	 * Sets the value and an expiry of expiress seconds in one step; the fallback answers "OK"
	 * without writing anything.
	 */
	public String setex(String key, int expiress, String value) {

		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			return ((Jedis) (_redisObj)).setex(key, expiress, value);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			return ((JedisCluster) (_redisObj)).setex(key, expiress, value);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			return HoyiJedisCluster.setex(key, expiress, value);
		}
		return "OK";

	}

	/**
	 * Returns 1 when key was absent and has been set, and 0 when it already existed, which is also
	 * the fallback value.
	 */
	public long setnx(String key, String value) {
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			return ((Jedis) (_redisObj)).setnx(key, value);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			return ((JedisCluster) (_redisObj)).setnx(key, value);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			return HoyiJedisCluster.setnx(key, value);
		}
		return 0;

	}

	/**
	 * A missing key gives null from the clients; the empty string comes back only when no branch
	 * runs.
	 */
	public String get(String key) {
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			return ((Jedis) (_redisObj)).get(key);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			return ((JedisCluster) (_redisObj)).get(key);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			return HoyiJedisCluster.get(key);
		}
		return "";

	}

	/**
	 * Returns members with scores from min to max inclusive, in ascending order; offset skips that
	 * many matches and count limits the rest, so offset 10 and count 10 give the second page of
	 * ten.
	 */
	public Set<String> zrangeByScore(String key, double min, double max, int offset, int count) {

		Set<String> strings = null;
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			strings = ((Jedis) (_redisObj)).zrangeByScore(key, min, max, offset, count);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			strings = ((JedisCluster) (_redisObj)).zrangeByScore(key, min, max, offset, count);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			strings = HoyiJedisCluster.zrangeByScore(key, min, max, offset, count);

		}
		return strings;

	}

	/**
	 * Returns members with their scores from highest to lowest by rank; start 0 and end 2 give the
	 * top three.
	 */
	public Set<Tuple> zrevrangeWithScores(String key, long start, long end) {
		Set<Tuple> strings = null;
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			strings = ((Jedis) (_redisObj)).zrevrangeWithScores(key, start, end);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			strings = ((JedisCluster) (_redisObj)).zrevrangeWithScores(key, start, end);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			strings = HoyiJedisCluster.zrevrangeWithScores(key, start, end);

		}
		return strings;
	}

	/**
	 * max comes before min here, as in the Redis ZREVRANGEBYSCORE command; offset and count page
	 * through the descending matches as in zrangeByScore.
	 */
	public Set<String> zrevrangeByScore(String key, double max, double min, int offset, int count) {
		Set<String> strings = null;
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			strings = ((Jedis) (_redisObj)).zrevrangeByScore(key, max, min, offset, count);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			strings = ((JedisCluster) (_redisObj)).zrevrangeByScore(key, max, min, offset, count);

		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			strings = HoyiJedisCluster.zrevrangeByScore(key, max, min, offset, count);

		}
		return strings;
	}

	/**
	 * Returns 1 when member is new and 0 when only its score changed; the result stays null if no
	 * branch ran.
	 */
	public Long zadd(String key, double score, String member) {

		Long zadd = null;
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			zadd = ((Jedis) (_redisObj)).zadd(key, score, member);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			zadd = ((JedisCluster) (_redisObj)).zadd(key, score, member);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			zadd = HoyiJedisCluster.zadd(key, score, member);
		}
		return zadd;
	}

	/**
	 * Returns how many members were removed, which is 0 if member wasn't in the set.
	 */
	public Long zrem(String key, String member) {
		Long zrem = null;
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			zrem = ((Jedis) (_redisObj)).zrem(key, member);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			zrem = ((JedisCluster) (_redisObj)).zrem(key, member);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			zrem = HoyiJedisCluster.zrem(key, member);
		}
		return zrem;
	}

	/**
	 * Returns 1 when field is new in the hash, and 0 when an existing value was overwritten.
	 */
	public Long hset(String key, String field, String value) {
		Long hset = null;
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			hset = ((Jedis) (_redisObj)).hset(key, field, value);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			hset = ((JedisCluster) (_redisObj)).hset(key, field, value);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			hset = HoyiJedisCluster.hset(key, field, value);
		}
		return hset;
	}

	/**
	 * A missing field or key gives null; the initial empty string survives only when no branch
	 * runs.
	 */
	public String hget(String key, String field) {
		String hget = "";
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			hget = ((Jedis) (_redisObj)).hget(key, field);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			hget = ((JedisCluster) (_redisObj)).hget(key, field);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			hget = HoyiJedisCluster.hget(key, field);
		}
		return hget;
	}

	/**
	 * Returns 1 when the timeout was set, and 0 when key doesn't exist.
	 */
	public Long expire(String key, int seconds) {
		Long expire = null;
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			expire = ((Jedis) (_redisObj)).expire(key, seconds);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			expire = ((JedisCluster) (_redisObj)).expire(key, seconds);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {
			expire = HoyiJedisCluster.expire(key, seconds);
		}
		return expire;
	}

	/**
	 * A missing key gives an empty map from the clients; the result is null only if no branch
	 * runs.
	 */
	public Map<String, String> hgetAll(String key) {
		Map<String, String> map = null;
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			map = ((Jedis) (_redisObj)).hgetAll(key);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			map = ((JedisCluster) (_redisObj)).hgetAll(key);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {

			map = HoyiJedisCluster.hgetAll(key);
		}
		return map;
	}

	/**
	 * A missing key has length 0, which is the same value the method returns if no branch runs.
	 */
	public long llen(String key) {
		long s = 0;
		if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_Alone) {
			s = ((Jedis) (_redisObj)).llen(key);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_DefaultCluster) {
			s = ((JedisCluster) (_redisObj)).llen(key);
		} else if (HoyiRedisCtrls.getRedisType() == HoyiRedisCtrls.RedisType_HoyiCluster) {

			s = HoyiJedisCluster.llen(key);
		}
		return s;

	}

}
