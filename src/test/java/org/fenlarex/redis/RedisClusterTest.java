package org.fenlarex.redis;

import static org.junit.Assert.assertEquals;

import org.fenlarex.nosql.redis.HoyiRedisCtrls;
import org.junit.BeforeClass;

/** Redis Cluster（.ci/services 启动的三个节点） */
public class RedisClusterTest extends RedisJobs {

	@BeforeClass
	public static void init() throws Exception {
		init("redis-cluster");
		assertEquals(HoyiRedisCtrls.RedisType_DefaultCluster, HoyiRedisCtrls.getRedisType());
	}
}
