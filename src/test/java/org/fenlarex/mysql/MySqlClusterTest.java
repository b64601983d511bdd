/*
 * Integration test of read/write routing in a cluster of master, re-master and slaver pools loaded
 * from the /cluster resources. Setup creates the slave database, initializes, and waits until all
 * three pools have a server. One test shows where an insert and the counts land. The other forces
 * each routing type on the shared cluster, checks which pools reads and writes reach, and restores
 * the type afterwards.
 */
package org.fenlarex.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import org.fenlarex.DB.CLuster.ClusterInfo;
import org.fenlarex.DB.CLuster.Cluster_R_W_TYPE;
import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.ctrl.HOYI;
import org.fenlarex.DB.model.AttField;
import org.fenlarex.DB.util.ConfigUtil;
import org.fenlarex.ents.HoyiUser;
import org.fenlarex.initer.HoyiEntitiesIniter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** master / re-master / slaver 集群，配置来自外部目录 */
public class MySqlClusterTest {

	private static ClusterInfo cluster;

	@BeforeClass
	public static void init() throws Exception {
		// Needs a local MySQL-protocol server with user root and an empty password; hoyi_slave is
		// created before InitConcig so it exists when the pools are set up.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test?useSSL=false", "root", "")) {
			c.createStatement().execute("create database if not exists hoyi_slave");
		}
		ConfigUtil.OpenOuterConfig = true;
		ConfigUtil.OuterConfigPath = new java.io.File(MySqlClusterTest.class.getResource("/cluster").toURI()).getPath();
		HoyiEntitiesIniter.getInstance().InitConcig();
		cluster = DataBaseCluster.cluster_a;
		cluster.waitInitConnection();
		// waitInitConnection returns after the first pooled connection; wait for all three pools
		for (int i = 0; i < 100 && (cluster.MasterServers.isEmpty() || cluster.RE_Masters.isEmpty() || cluster.Slavers.isEmpty()); i++) {
			// Up to 100 sleeps of 50 ms, about 5 seconds in all. If a pool stays empty, the loop
			// just ends and the tests run anyway.
			Thread.sleep(50);
		}
	}

	@AfterClass
	public static void close() {
		// The table is dropped on both the read side and the write side, since the first test
		// creates it on each.
		new HoyiUser().DROPTABLE_ENT(DataBaseCluster.Get_READ_SERVER());
		new HoyiUser().DROPTABLE_ENT(DataBaseCluster.Get_WRITE_SERVER());
		HoyiEntitiesIniter.getInstance().Close();
	}

	@Test
	public void writesGoToTheMastersAndReadsToTheSlavers() {
		assertEquals(Cluster_R_W_TYPE.ALL_SPLIT_R_W, cluster.R_W_Type);
		// The read side gets its own table because the default Count below reads there.
		new HoyiUser().CREATETABLE_ENT(DataBaseCluster.Get_READ_SERVER(), true);
		new HoyiUser().CREATETABLE_ENT();
		assertEquals(1, new HoyiUser("Ann", "30").Insert());
		// The insert went to the write side, so the default Count, which reads a slaver, gives 0.
		// The master and the re-master both see the row, while the slaver, whose url names the
		// separate hoyi_slave database, does not.
		assertEquals(0, HOYI.E(HoyiUser.class).Count());
		assertEquals(1, HOYI.E(HoyiUser.class).Count(cluster.MasterServers.first()));
		assertEquals(1, HOYI.E(HoyiUser.class).Count(cluster.RE_Masters.first()));
		assertEquals(0, HOYI.E(HoyiUser.class).Count(cluster.Slavers.first()));
		assertEquals(1, HOYI.E(HoyiUser.class).DistinctCountS(cluster.MasterServers.first(), "name"));
		assertEquals(1, HOYI.E(HoyiUser.class).DistinctCountA(cluster.MasterServers.first(), new AttField("name")));
	}

	/**
	 * The set of servers reached in 60 draws is compared for equality with whole pools, so every
	 * member must be reached and nothing outside them.
	 */
	private static Set<IDatabase> draws(boolean write) {
		Set<IDatabase> got = new HashSet<IDatabase>();
		for (int i = 0; i < 60; i++) {
			got.add(write ? cluster.Get_WRITE_SERVER() : cluster.Get_READ_SERVER());
		}
		return got;
	}

	/**
	 * The pools are typed with a wildcard, so each member is cast to IDatabase.
	 */
	private static Set<IDatabase> pools(ConcurrentSkipListSet<?>... pools) {
		Set<IDatabase> all = new HashSet<IDatabase>();
		for (ConcurrentSkipListSet<?> pool : pools) {
			for (Object db : pool) {
				all.add((IDatabase) db);
			}
		}
		return all;
	}

	@Test
	public void eachReadWriteTypeReachesThePoolsItNames() {
		Cluster_R_W_TYPE type = cluster.R_W_Type;
		try {
			// ALL_SPLIT writes to masters and re-masters and reads from slavers. HALF_SPLIT writes
			// to masters only and reads from re-masters and slavers. UN_SPLIT uses all three pools
			// for both, and SIMPLE_DBSERVER uses masters only for both.
			cluster.R_W_Type = Cluster_R_W_TYPE.ALL_SPLIT_R_W;
			assertEquals(pools(cluster.MasterServers, cluster.RE_Masters), draws(true));
			assertEquals(pools(cluster.Slavers), draws(false));
			cluster.R_W_Type = Cluster_R_W_TYPE.HALF_SPLIT_R_W;
			assertEquals(pools(cluster.MasterServers), draws(true));
			assertEquals(pools(cluster.RE_Masters, cluster.Slavers), draws(false));
			cluster.R_W_Type = Cluster_R_W_TYPE.UN_SPLIT_R_W;
			assertEquals(pools(cluster.MasterServers, cluster.RE_Masters, cluster.Slavers), draws(true));
			assertEquals(pools(cluster.MasterServers, cluster.RE_Masters, cluster.Slavers), draws(false));
			cluster.R_W_Type = Cluster_R_W_TYPE.SIMPLE_DBSERVER;
			assertEquals(pools(cluster.MasterServers), draws(true));
			assertEquals(pools(cluster.MasterServers), draws(false));
		} finally {
			// R_W_Type is restored because the cluster object is shared with the other test.
			cluster.R_W_Type = type;
		}
		assertTrue(cluster.Slavers.first().getUrl().contains("hoyi_slave"));
		// With the connection-state flag off, the transaction write server is null. The flag is
		// static, so it is turned back on in finally.
		ClusterInfo.SETCanUseConnectionState(false);
		try {
			assertNull(DataBaseCluster.Get_Transaction_WRITE_SERVER());
		} finally {
			ClusterInfo.SETCanUseConnectionState(true);
		}
	}
}
