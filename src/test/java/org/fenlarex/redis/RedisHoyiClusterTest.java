/*
 * Runs the shared Redis cases in the project's own multi-node mode, configured from the redis-hoyi
 * folder, and checks that a failing command leaves no extra connections open on a node.
 */
package org.fenlarex.redis;

import static org.junit.Assert.assertEquals;

import org.fenlarex.nosql.redis.HoyiRedisCtrls;
import org.fenlarex.nosql.redis.RedisObjects;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/** 项目自己的节点列表 HOYI_REDIS_CLUSTER（两个带密码的独立节点） */
public class RedisHoyiClusterTest extends RedisJobs {

	@BeforeClass
	public static void init() throws Exception {
		init("redis-hoyi");
		assertEquals(HoyiRedisCtrls.RedisType_HoyiCluster, HoyiRedisCtrls.getRedisType());
	}

	@Test
	public void closesTheNodeConnectionWhenACommandFails() {
		RedisObjects r = HoyiRedisCtrls.NEWCS().GetRedis();
		try (Jedis node = new Jedis("127.0.0.1", 7011)) {
			node.auth("hoyi");
			r.set("hoyi:str", "v");
			// Counts the clients connected to the node at port 7011, one per line of the client
			// list, before the failing commands run.
			int clients = node.clientList().split("\n").length;
			for (int i = 0; i < 3; i++) {
				// Pushing to a key that holds a string fails each time; after three failures that
				// node's client count must be unchanged.
				r.lpush("hoyi:str", "x");
			}
			assertEquals(clients, node.clientList().split("\n").length);
			r.del("hoyi:str");
		} finally {
			HoyiRedisCtrls.returnRedisres(r);
		}
	}
}
