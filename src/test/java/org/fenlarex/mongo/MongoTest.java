/*
 * Tests entity storage in MongoDB against an in-memory server. Setup starts the server, points
 * configuration at the /mongo resources and initializes. Before each test the HoyiUser collection
 * is dropped and refilled with Ann (30) and Bob (40), so every test starts from those two
 * documents. Teardown closes the client before shutting the server down.
 */
package org.fenlarex.mongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.List;

import org.fenlarex.DB.ctrl.HOYI;
import org.fenlarex.DB.util.ConfigUtil;
import org.fenlarex.ents.HoyiUser;
import org.fenlarex.initer.HoyiEntitiesIniter;
import org.fenlarex.nosql.mongo.HoyiMongoCluster;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/** MongoDB，由进程内的 mongo-java-server 代替（见 README） */
public class MongoTest {

	private static MongoServer server;

	@BeforeClass
	public static void init() throws Exception {
		server = new MongoServer(new MemoryBackend());
		// Bound before InitConcig, so the server is already listening when initialization runs.
		server.bind("127.0.0.1", 27117);
		ConfigUtil.OpenOuterConfig = true;
		ConfigUtil.OuterConfigPath = new File(MongoTest.class.getResource("/mongo").toURI()).getPath();
		HoyiEntitiesIniter.getInstance().InitConcig();
	}

	@AfterClass
	public static void close() {
		HoyiMongoCluster.getMongoClient().close();
		server.shutdown();
	}

	@Before
	public void fill() {
		HoyiMongoCluster.getCollection("HoyiUser").drop();
		new HoyiUser("Ann", "30").MInsert();
		new HoyiUser("Bob", "40").MInsert();
	}

	@Test
	public void insertsEntitiesAsDocuments() {
		assertEquals(1, new HoyiUser("Cid", "50").MInsert());
		assertEquals(3, HoyiMongoCluster.getCollection("HoyiUser").count());
		// The document stores age under its column name as the String "50", not as a number.
		assertEquals("50", HoyiMongoCluster.getCollection("HoyiUser").findOne(new com.mongodb.BasicDBObject("name", "Cid")).get("age"));
	}

	@Test
	public void readsEntitiesBack() {
		// Select returns the documents in insertion order here, so index 1 is Bob; First and Last
		// give Ann and Bob.
		List<?> users = HOYI.M(HoyiUser.class).Select();
		assertEquals(2, users.size());
		assertEquals("40", ((HoyiUser) users.get(1)).Age);
		assertEquals("Ann", HOYI.M(HoyiUser.class).<HoyiUser>First().Name);
		assertEquals("Bob", HOYI.M(HoyiUser.class).<HoyiUser>Last().Name);
	}

	@Test
	public void deletesDocuments() {
		// MDelete on a new entity holding Bob's values removes the stored Bob, although its id was
		// never set.
		assertEquals(1, new HoyiUser("Bob", "40").MDelete());
		assertEquals(1, HOYI.M(HoyiUser.class).Select().size());
		// Delete with no condition removes the one remaining document. On the empty collection,
		// Last gives null and Delete returns 0.
		assertEquals(1, HOYI.M(HoyiUser.class).Delete());
		assertEquals(0, HOYI.M(HoyiUser.class).Select().size());
		assertNull(HOYI.M(HoyiUser.class).Last());
		assertEquals(0, HOYI.M(HoyiUser.class).Delete());
	}
}
