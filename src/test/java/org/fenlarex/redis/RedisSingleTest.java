/*
 * Runs the shared Redis cases against a single Redis node configured from the redis-single folder.
 * It adds checks for this mode: users stored as hashes, key matching that spares a similarly named
 * table, connection counts that must not grow, and the Redis-backed cache.
 */
package org.fenlarex.redis;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.fenlarex.DB.conf.HOYIConf;
import org.fenlarex.DB.ctrl.HOYI;
import org.fenlarex.cache.CacheRunnable;
import org.fenlarex.cache.Cacher;
import org.fenlarex.ents.HoyiUser;
import org.fenlarex.nosql.REntityCAttrExp;
import org.fenlarex.nosql.RedisCtrls;
import org.fenlarex.nosql.redis.HoyiRedisCtrls;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/** 单节点 Redis（127.0.0.1:6379） */
public class RedisSingleTest extends RedisJobs {

	@BeforeClass
	public static void init() throws Exception {
		init("redis-single");
		assertEquals(HoyiRedisCtrls.RedisType_Alone, HoyiRedisCtrls.getRedisType());
	}

	@Test
	public void storesEntitiesAsHashes() {
		REntityCAttrExp hashes = new REntityCAttrExp();
		assertEquals(1, hashes.InsertEnt(user("1", "Ann", "30")));
		assertEquals(1, hashes.InsertEnt(user("2", "Bob", "40")));
		assertEquals(2, hashes.Count(HoyiUser.class));
		List<?> users = hashes.Select(HoyiUser.class, null);
		assertEquals(2, users.size());
		HoyiUser one = (HoyiUser) users.get(0);
		// The order of Select is not fixed, so the name is checked against whichever Id came back
		// first.
		assertEquals(one.Id.equals("1") ? "Ann" : "Bob", one.Name);
		// The client count before one more Select and a DeleteAll must equal the count after them,
		// so those calls must give their connections back.
		int clients = clients();
		hashes.Select(HoyiUser.class, null);
		assertEquals(1, hashes.DeleteAll(HoyiUser.class));
		assertEquals(0, hashes.Count(HoyiUser.class));
		assertEquals(clients, clients());
	}

	/**
	 * Borrows a connection, counts the connected clients one per line of the client list, and
	 * returns the connection in finally.
	 */
	private static int clients() {
		Jedis jedis = RedisCtrls.getJedis();
		try {
			return jedis.clientList().split("\n").length;
		} finally {
			RedisCtrls.returnResource(jedis);
		}
	}

	@Test
	public void leavesTheKeysOfATableNamedWithAnUnderscoreSuffix() {
		Jedis jedis = RedisCtrls.getJedis();
		try {
			// A key under the same prefix but for a table named HoyiUser_log; Select and DeleteAll
			// for HoyiUser must neither count it nor remove it.
			String other = HOYIConf.REDIS_PREFIX + "HoyiUser_log_1";
			jedis.set(other, "{\"name\":\"Log\"}");
			assertEquals(1, user("1", "Ann", "30").RInsert());
			assertEquals(1, HOYI.R(HoyiUser.class).Select().size());
			assertEquals(1, HOYI.R(HoyiUser.class).DeleteAll());
			assertEquals("{\"name\":\"Log\"}", jedis.get(other));
			jedis.del(other);
		} finally {
			RedisCtrls.returnResource(jedis);
		}
	}

	@Test
	public void cachesValuesInRedis() {
		RedisCtrls.getJedis().del("hoyi_cached");
		Cacher.RedisUse = true;
		// A one-element array lets the anonymous callback count its calls.
		final int[] calls = { 0 };
		CacheRunnable value = new CacheRunnable() {
			@Override
			public Object GotValue() {
				return ++calls[0];
			}
		};
		// The first call runs the callback and answers the Integer 1; the second answers the text
		// "1" read back from Redis under hoyi_cached without calling the callback again.
		assertEquals(1, (int) Cacher.Caches("hoyi", "cached", 1000, value));
		assertEquals("1", Cacher.Caches("hoyi", "cached", 1000, value));
		assertEquals(1, calls[0]);
		assertEquals("1", RedisCtrls.getJedis().get("hoyi_cached"));
	}
}
