package org.fenlarex.redis;

import static org.junit.Assert.assertEquals;

import org.fenlarex.nosql.redis.HoyiRedisCtrls;
import org.junit.BeforeClass;

/** 项目自己的节点列表 HOYI_REDIS_CLUSTER（两个带密码的独立节点） */
public class RedisHoyiClusterTest extends RedisJobs {

	@BeforeClass
	public static void init() throws Exception {
		init("redis-hoyi");
		assertEquals(HoyiRedisCtrls.RedisType_HoyiCluster, HoyiRedisCtrls.getRedisType());
	}
}
