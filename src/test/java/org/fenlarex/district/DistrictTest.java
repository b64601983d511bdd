/*
 * Integration test for district-based inserts over two clusters, c1 and c2, in district east, with
 * per-cluster row counts kept in Redis. Setup creates the two databases, points configuration at
 * the /district resources, waits for both clusters and rebuilds the HoyiUser table in each. The
 * one test loads counts, picks insert targets under the balance-load and full-insert rules, and
 * checks that inserts and deletes keep the Redis counts in step.
 */
package org.fenlarex.district;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import org.fenlarex.DB.CLuster.ClusterInfo;
import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.ctrl.HOYI;
import org.fenlarex.DB.model.AttField;
import org.fenlarex.DB.util.ConfigUtil;
import org.fenlarex.ents.HoyiUser;
import org.fenlarex.initer.HoyiEntitiesIniter;
import org.fenlarex.nosql.redis.HoyiRedisCtrls;
import org.fenlarex.nosql.redis.RedisObjects;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/** 分区集群：district east 下的 c1、c2 两个集群（MariaDB 上的两个库），计数存于单节点 Redis */
public class DistrictTest {

	@BeforeClass
	public static void init() throws Exception {
		// Needs a local MySQL-protocol server with user root and an empty password. The databases
		// are created before InitConcig so that they exist when it sets up the clusters.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test?useSSL=false", "root", "")) {
			c.createStatement().execute("create database if not exists hoyi_d1");
			c.createStatement().execute("create database if not exists hoyi_d2");
		}
		// Outer config is switched on and its path set before InitConcig, which reads
		// configuration from that directory.
		ConfigUtil.OpenOuterConfig = true;
		ConfigUtil.OuterConfigPath = new File(DistrictTest.class.getResource("/district").toURI()).getPath();
		HoyiEntitiesIniter.getInstance().InitConcig();
		for (String key : new String[] { "c1", "c2" }) {
			ClusterInfo cluster = DataBaseCluster.clusters.get("east").get(key);
			assertTrue(cluster.waitInitConnection());
			cluster.UseDistrict_ID = true;
			// Dropping first clears rows left by an earlier run, so the counts start at zero.
			new HoyiUser().DROPTABLE_ENT(db(key));
			new HoyiUser().CREATETABLE_ENT(db(key), true);
		}
	}

	@AfterClass
	public static void close() {
		new HoyiUser().DROPTABLE_ENT(db("c1"));
		new HoyiUser().DROPTABLE_ENT(db("c2"));
		HoyiEntitiesIniter.getInstance().Close();
	}

	/**
	 * Each cluster is reached through its write server.
	 */
	private static IDatabase db(String cluster) {
		return DataBaseCluster.Get_WRITE_SERVER("east", cluster);
	}

	private static String count(String cluster) {
		RedisObjects redis = HoyiRedisCtrls.NEWCS().GetRedis();
		// The borrowed Redis connection is returned in finally, so a failed read does not keep it.
		try {
			return redis.get(DistrictCtrls.Get_ENT_COUNT_KEY("east", cluster, HoyiUser.class));
		} finally {
			HoyiRedisCtrls.returnRedisres(redis);
		}
	}

	@Test
	public void spreadsInsertsAndKeepsTheCountsInStep() {
		new HoyiUser("Ann", "30").Insert(db("c1"));
		new HoyiUser("Bob", "40").Insert(db("c1"));
		// Load_DEF_ENTS reads the current row counts, c1 at 2 and c2 at 0, into the district
		// config. ReadConfig shows them with the insert type and a full count of 5, separated by
		// <br />.
		assertEquals(1, DistrictCtrls.Load_DEF_ENTS("east", HoyiUser.class, disctrictType.BALANCE_LOAD));
		String config = DistrictCtrls.ReadConfig("east", HoyiUser.class);
		assertTrue(config, config.contains("c1:2<br />") && config.contains("c2:0<br />"));
		assertTrue(config, config.contains("INSERT_TYPEL:BALANCE_LOAD<br />INSERT_FULL_COUNT:5<br />"));

		// With c1 at 2 rows and c2 at 0, BALANCE_LOAD picks c2.
		IDatabase target = DistrictCtrls.get_Insert_DB("east", HoyiUser.class);
		assertEquals("c2", target.cluster_key);
		assertEquals(1, new HoyiUser("Cid", "50").Insert(target));
		new HoyiUser("Dan", "60").Insert_RETURN_ID(target);
		// Insert and Insert_RETURN_ID both raise c2's Redis count, to 2, and DeleteD then lowers
		// it to 1.
		assertEquals("2", count("c2"));
		HoyiUser cid = HOYI.E(HoyiUser.class).Where(new AttField("name").Equals("Cid")).First(target);
		assertEquals(1, cid.DeleteD(target));
		assertEquals("1", count("c2"));

		// Under FULL_INSERT with a limit of 2, c1 at 2 rows is passed over for c2. After c1's two
		// rows (ages 30 and 40, both under 45) are deleted and its count drops to 0, a reload
		// picks c1 again.
		assertEquals(1, DistrictCtrls.Load_FULL_DEF_ENTS("east", HoyiUser.class, disctrictType.FULL_INSERT, "2"));
		assertEquals("c2", DistrictCtrls.get_Insert_DB("east", HoyiUser.class).cluster_key);
		assertEquals(2, HOYI.E(HoyiUser.class).Where(new AttField("age").Less(45)).Delete(db("c1")));
		assertEquals("0", count("c1"));
		assertEquals(1, DistrictCtrls.Load_FULL_DEF_ENTS("east", HoyiUser.class, disctrictType.FULL_INSERT, "2"));
		assertEquals("c1", DistrictCtrls.get_Insert_DB("east", HoyiUser.class).cluster_key);

		HoyiUser dan = HOYI.E(HoyiUser.class).Where(new AttField("name").Equals("Dan")).First(target);
		// setDatabase lets the no-argument Delete reach c2, and the count falls to 0.
		dan.setDatabase(target);
		assertEquals(1, dan.Delete());
		assertEquals("0", count("c2"));

		RedisObjects redis = HoyiRedisCtrls.NEWCS().GetRedis();
		// The Redis client list is counted before and after a lookup that throws for String, which
		// has no stored insert type. Equal counts show that the failing call leaves no extra Redis
		// connection open.
		Jedis jedis = (Jedis) redis.get_redisObj();
		int clients = jedis.clientList().split("\n").length;
		try {
			DistrictCtrls.get_Insert_DB("east", String.class);
			fail("no insert type is stored for String");
		} catch (NullPointerException expected) {
		}
		assertEquals(clients, jedis.clientList().split("\n").length);
		HoyiRedisCtrls.returnRedisres(redis);
	}
}
