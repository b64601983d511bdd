/*
 * Exercises single-entity persistence on the one configured MariaDB write server. Class setup
 * loads configuration, waits for the cluster's connections and checks the server type. Class
 * teardown closes everything and checks that the server's connection is closed. Before each test a
 * HoyiUser table is created and after it the table is dropped, so rows never carry over between
 * tests. The tests cover creating and dropping the table, inserts with and without returned keys,
 * full and partial updates, deletes with existence checks, and the shared annotation checks.
 */
package org.fenlarex.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.CLuster.DatabaseType;
import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.Interface.baseExpert;
import org.fenlarex.DB.ctrl.HOYI;
import org.fenlarex.DB.model.AttField;
import org.fenlarex.ents.HoyiCode;
import org.fenlarex.ents.HoyiUser;
import org.fenlarex.initer.HoyiEntitiesIniter;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** 单库 MariaDB：配置来自 classpath 下的 config/ */
public class MySqlEntityTest {

	/**
	 * Kept from setup so teardown can check that closing the initialiser also closed this server's
	 * connection.
	 */
	private static IDatabase server;

	@BeforeClass
	public static void init() {
		HoyiEntitiesIniter.getInstance().InitConcig();
		// Setup fails here if the cluster's connections could not be opened, before any table work
		// runs.
		assertTrue(DataBaseCluster.cluster_a.waitInitConnection());
		server = DataBaseCluster.Get_WRITE_SERVER();
		assertEquals(DatabaseType.MYSQL_MariaDB, server.dbType);
	}

	@AfterClass
	public static void close() throws Exception {
		HoyiEntitiesIniter.getInstance().Close();
		assertTrue(server.getConnection().isClosed());
	}

	@Before
	public void create() {
		assertTrue(new HoyiUser().CREATETABLE_ENT());
	}

	@After
	public void drop() {
		assertTrue(new HoyiUser().DROPTABLE_ENT(null));
	}

	/**
	 * Finds the first user whose name column equals the value; the tests keep names unique, so
	 * this picks one row.
	 */
	private static HoyiUser byName(String name) {
		return HOYI.E(HoyiUser.class).Where(new AttField("name").Equals(name)).First();
	}

	@Test
	public void createsAndDropsTheEntityTable() {
		// The table made by the per-test setup is visible; dropping it takes the count from 1 to
		// 0, and a second drop of the missing table answers false.
		assertEquals(1, baseExpert.STA_ExecuteTable("show tables like 'HoyiUser'").RowsCount());
		assertTrue(new HoyiUser().DROPTABLE_ENT(null));
		assertEquals(0, baseExpert.STA_ExecuteTable("show tables like 'HoyiUser'").RowsCount());
		assertFalse(new HoyiUser().DROPTABLE_ENT(null));
		// Recreated because the per-test teardown asserts that its own drop succeeds.
		assertTrue(new HoyiUser().CREATETABLE_ENT());
	}

	@Test
	public void insertsEntities() {
		assertEquals(1, new HoyiUser("Ann", "30").Insert());
		int id = new HoyiUser("Bob", "40").Insert_RETURN_ID(null);
		// InsertUnID answers -1 here, and the count of 2 below shows that no Cid row was stored.
		assertEquals(-1, new HoyiUser("Cid", "50").InsertUnID(null));
		assertEquals(2, HOYI.E(HoyiUser.class).Count());
		// The generated key comes back as an int while the entity holds its Id as text, hence the
		// String conversion.
		assertEquals(String.valueOf(id), byName("Bob").Id);
		assertEquals("30", byName("Ann").Age);
	}

	@Test
	public void updatesEntities() {
		new HoyiUser("Ann", "30").Insert();
		new HoyiUser("Bob", "40").Insert();
		HoyiUser ann = byName("Ann");
		ann.Age = "31";
		assertEquals(1, ann.Update());
		assertEquals("31", byName("Ann").Age);

		ann.Name = "Anna";
		ann.Age = "99";
		// Only the name column is written, so the row becomes Anna but keeps age 31 rather than
		// the 99 set on the object.
		assertEquals(1, ann.Update(new AttField("name")));
		assertEquals("31", byName("Anna").Age);

		HoyiUser bob = new HoyiUser("Bob", "41");
		// Bob's object has no Id, so the row is matched by the name list and only the age list is
		// written, turning 40 into 41.
		assertEquals(1, bob.UpdateBy(Arrays.asList(new AttField("age")), Arrays.asList(new AttField("name"))));
		assertEquals("41", byName("Bob").Age);
	}

	@Test
	public void deletesEntitiesAndTellsWhetherTheyExist() {
		new HoyiUser("Ann", "30").Insert();
		new HoyiUser("Bob", "40").Insert();
		HoyiUser ann = byName("Ann");
		assertTrue(ann.Exists());
		// Delete reports one affected row; after it the same object no longer exists, while Bob's
		// row is untouched.
		assertEquals(1, ann.Delete());
		assertFalse(ann.Exists());
		assertTrue(byName("Bob").Exists());
		assertEquals(1, HOYI.E(HoyiUser.class).Count());
	}

	@Test
	public void buildsCommandsFromTheAnnotations() throws Exception {
		// Runs the shared annotation checks from HoyiCode on this server.
		HoyiCode.buildsCommandsFromTheAnnotations();
	}
}
