/*
 * Holds the Redis cases that every Redis mode must pass. Each subclass calls init with its own
 * configuration folder from its class setup, and JUnit then runs these inherited tests in that
 * mode. Before each test every stored HoyiUser is deleted. The cases store users as JSON through
 * HOYI.R, run plain commands through a RedisObjects handle that is given back in a finally block,
 * and check expiry in the cache manager.
 */
package org.fenlarex.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.fenlarex.DB.ctrl.HOYI;
import org.fenlarex.DB.util.ConfigUtil;
import org.fenlarex.cache.RedisCacheManager;
import org.fenlarex.ents.HoyiUser;
import org.fenlarex.initer.HoyiEntitiesIniter;
import org.fenlarex.nosql.redis.HoyiRedisCtrls;
import org.fenlarex.nosql.redis.RedisObjects;
import org.junit.Before;
import org.junit.Test;

import redis.clients.jedis.Tuple;

/** 每种 Redis 模式都要通过的用例；子类给出 config 目录 */
public abstract class RedisJobs {

	/**
	 * Points the outer configuration at the named classpath folder and then loads it; both
	 * settings must be in place before InitConcig.
	 */
	protected static void init(String folder) throws Exception {
		ConfigUtil.OpenOuterConfig = true;
		ConfigUtil.OuterConfigPath = new File(RedisJobs.class.getResource("/" + folder).toURI()).getPath();
		HoyiEntitiesIniter.getInstance().InitConcig();
	}

	protected static HoyiUser user(String id, String name, String age) {
		HoyiUser user = new HoyiUser(name, age);
		user.Id = id;
		return user;
	}

	/**
	 * Collects the names into a set, so comparisons ignore the order in which the users come back.
	 */
	private static Set<String> names(List<?> users) {
		Set<String> names = new HashSet<String>();
		for (Object user : users) {
			names.add(((HoyiUser) user).Name);
		}
		return names;
	}

	@Before
	public void clean() {
		HOYI.R(HoyiUser.class).DeleteAll();
	}

	@Test
	public void storesEntitiesAsJson() {
		assertEquals(1, user("1", "Ann", "30").RInsert());
		HoyiUser bob = user("2", "Bob", "40");
		assertEquals(1, bob.RInsert());
		assertEquals(2, HOYI.R(HoyiUser.class).Count());
		assertEquals(new HashSet<String>(Arrays.asList("Ann", "Bob")), names(HOYI.R(HoyiUser.class).Select()));
		HoyiUser first = HOYI.R(HoyiUser.class).First();
		HoyiUser last = HOYI.R(HoyiUser.class).Last();
		// First and Last are compared as a set, since the assertions do not fix which of the two
		// comes first.
		assertEquals(new HashSet<String>(Arrays.asList("Ann", "Bob")), new HashSet<String>(Arrays.asList(first.Name, last.Name)));

		assertEquals(1, bob.RDelete());
		assertEquals(1, HOYI.R(HoyiUser.class).Count());
		assertEquals("30", HOYI.R(HoyiUser.class).<HoyiUser>First().Age);
		// DeleteAll answers 1 here although only Ann remains, and the cluster test also gets 1
		// right after the store is cleared; for Integer it answers -1.
		assertEquals(1, HOYI.R(HoyiUser.class).DeleteAll());
		assertEquals(0, HOYI.R(HoyiUser.class).Count());
		assertEquals(0, HOYI.R(HoyiUser.class).Select().size());
		assertEquals(-1, HOYI.R(Integer.class).DeleteAll());
	}

	@Test
	public void runsPlainCommands() throws Exception {
		RedisObjects r = HoyiRedisCtrls.NEWCS().GetRedis();
		try {
			// Clears every key the steps below create except hoyi:ex, which is set with its own
			// one-second expiry.
			for (String key : new String[] { "hoyi:s", "hoyi:nx", "hoyi:n", "hoyi:l", "hoyi:set", "hoyi:z", "hoyi:h", "hoyi:lock" }) {
				r.del(key);
			}
			r.set("hoyi:s", "v");
			assertEquals("v", r.get("hoyi:s"));
			// With NX the write happens only if the key is absent and answers OK; a second NX
			// attempt answers null, and PX gives the key 300 ms.
			assertEquals("OK", r.set("hoyi:nx", "a", "NX", "PX", 300));
			assertNull(r.set("hoyi:nx", "b", "NX", "PX", 300));
			assertEquals("a", r.get("hoyi:nx"));
			r.setex("hoyi:ex", 1, "x");
			r.expire("hoyi:s", 1);
			// Sleeping 1.1 s outlasts the 300 ms key and both one-second expiries, so all three
			// keys are gone.
			Thread.sleep(1100);
			assertNull(r.get("hoyi:nx"));
			assertNull(r.get("hoyi:ex"));
			assertNull(r.get("hoyi:s"));

			// Two increments and one decrement leave 1.
			r.incr("hoyi:n");
			r.incr("hoyi:n");
			r.decr("hoyi:n");
			assertEquals("1", r.get("hoyi:n"));

			r.rpush("hoyi:l", "a");
			r.rpush("hoyi:l", "b");
			r.lpush("hoyi:l", "z");
			// Pushing a and b on the right and z on the left gives z, a, b; popping both ends
			// leaves a, adding c gives a, c, and trimming to index 1 keeps only c.
			assertEquals(Arrays.asList("z", "a", "b"), r.lrange("hoyi:l", 0, -1));
			assertEquals("z", r.lpop("hoyi:l", null));
			assertEquals("b", r.rpop("hoyi:l"));
			r.rpush("hoyi:l", "c");
			r.ltrim("hoyi:l", 1L, 1L);
			assertEquals(1, r.llen("hoyi:l"));
			assertEquals(Arrays.asList("c"), r.lrange("hoyi:l", 0, -1));

			r.sadd("hoyi:set", "a", "b");
			r.srem("hoyi:set", "a");
			assertEquals(new HashSet<String>(Arrays.asList("b")), r.smembers("hoyi:set"));

			r.zadd("hoyi:z", 1, "a");
			r.zadd("hoyi:z", 2, "b");
			r.zadd("hoyi:z", 3, "c");
			r.zrem("hoyi:z", "a");
			// After removing a, the scores 2 and 3 remain: ascending gives b, c, descending gives
			// c, b, and the top entry is c with score 3.
			assertEquals(Arrays.asList("b", "c"), new java.util.ArrayList<String>(r.zrangeByScore("hoyi:z", 0, 5, 0, 10)));
			assertEquals(Arrays.asList("c", "b"), new java.util.ArrayList<String>(r.zrevrangeByScore("hoyi:z", 5, 0, 0, 10)));
			Tuple top = r.zrevrangeWithScores("hoyi:z", 0, 0).iterator().next();
			assertEquals("c", top.getElement());
			assertEquals(3d, top.getScore(), 0d);

			r.hset("hoyi:h", "f", "1");
			assertEquals("1", r.hget("hoyi:h", "f"));
			assertEquals("1", r.hgetAll("hoyi:h").get("f"));

			// setnx answers 1 when it creates the key and 0 when the key already exists.
			assertEquals(1, r.setnx("hoyi:lock", "x"));
			assertEquals(0, r.setnx("hoyi:lock", "y"));
		} finally {
			HoyiRedisCtrls.returnRedisres(r);
		}

		RedisCacheManager cache = new RedisCacheManager();
		cache.Cache("hoyi:cache", "v1");
		assertEquals("v1", cache.GetCahce("hoyi:cache"));
		// This form sets a one-second expiry, which the sleep below outlasts.
		cache.Cache("hoyi:cache", "v2", 1);
		assertEquals("v2", cache.GetCahce("hoyi:cache"));
		Thread.sleep(1100);
		assertNull(cache.GetCahce("hoyi:cache"));
	}
}
