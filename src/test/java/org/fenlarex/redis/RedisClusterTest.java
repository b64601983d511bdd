/*
 * Runs the shared Redis cases against a Redis Cluster configured from the redis-cluster classpath
 * folder, and checks that deleting all stored users leaves no connection borrowed in any node
 * pool.
 */
package org.fenlarex.redis;

import static org.junit.Assert.assertEquals;

import org.fenlarex.DB.ctrl.HOYI;
import org.fenlarex.ents.HoyiUser;
import org.fenlarex.nosql.RedisCtrls;
import org.fenlarex.nosql.redis.HoyiRedisCtrls;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.JedisPool;

/** Redis Cluster（.ci/services 启动的三个节点） */
public class RedisClusterTest extends RedisJobs {

	@BeforeClass
	public static void init() throws Exception {
		init("redis-cluster");
		assertEquals(HoyiRedisCtrls.RedisType_DefaultCluster, HoyiRedisCtrls.getRedisType());
	}

	@Test
	public void deleteAllGivesItsConnectionsBack() {
		// DeleteAll answers 1, and afterwards every node's pool must show zero active connections.
		assertEquals(1, HOYI.R(HoyiUser.class).DeleteAll());
		for (JedisPool pool : RedisCtrls._cluster.getClusterNodes().values()) {
			assertEquals(0, pool.getNumActive());
		}
	}
}
