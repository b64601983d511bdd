/*
 * Runs the entity and query checks against SQLite, configured from the sqlite folder on the test
 * classpath. The HoyiUser table is created before each test and dropped after it. Besides inserts,
 * updates, deletes and filters, it checks that the table appears in sqlite_master and that the
 * factory recognises the SQLite driver name. It also checks that the factory opens a second
 * database from explicit settings, and that a transaction keeps manual commit after reconnecting.
 */
package org.fenlarex.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.CLuster.DatabaseType;
import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.conf.HOYIConf;
import org.fenlarex.DB.ctrl.FILTER;
import org.fenlarex.DB.ctrl.HOYI;
import org.fenlarex.DB.ctrl.HOYICMD;
import org.fenlarex.DB.factory.ConnectionStringSettings;
import org.fenlarex.DB.factory.DatabaseFactory;
import org.fenlarex.DB.model.AttField;
import org.fenlarex.DB.util.ConfigUtil;
import org.fenlarex.ents.HoyiCode;
import org.fenlarex.ents.HoyiUser;
import org.fenlarex.initer.HoyiEntitiesIniter;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** SQLite：jdbc.properties 的 jdbc_driverClassName 为 org.sqlite.JDBC */
public class SQLiteTest {

	private static final AttField NAME = new AttField("name");

	@BeforeClass
	public static void init() throws Exception {
		ConfigUtil.OpenOuterConfig = true;
		// Set before InitConcig so that the configuration is read from this folder.
		ConfigUtil.OuterConfigPath = new File(SQLiteTest.class.getResource("/sqlite").toURI()).getPath();
		HoyiEntitiesIniter.getInstance().InitConcig();
		DataBaseCluster.cluster_a.waitInitConnection();
	}

	@AfterClass
	public static void close() {
		HoyiEntitiesIniter.getInstance().Close();
	}

	@Before
	public void create() {
		assertTrue(new HoyiUser().CREATETABLE_ENT());
	}

	@After
	public void drop() {
		assertTrue(new HoyiUser().DROPTABLE_ENT(null));
	}

	private static HoyiUser byName(String name) {
		return HOYI.E(HoyiUser.class).Where(NAME.Equals(name)).First();
	}

	@Test
	public void initialisesAndCreatesTheTable() throws Exception {
		IDatabase server = DataBaseCluster.Get_WRITE_SERVER();
		assertEquals(DatabaseType.SQLITE, server.dbType);
		// The same catalogue lookup runs through an entity with literal SQL and through the server
		// with a bound parameter.
		assertEquals(1, new HoyiUser().ExecuteTable("select name from sqlite_master where name = 'HoyiUser'").RowsCount());
		assertEquals(1, server.ExecuteTable("select name from sqlite_master where name = ?", new Object[] { "HoyiUser" }).RowsCount());

		// With a single database type configured, the driver class name decides the current type.
		HOYIConf.SingleDBType = true;
		HOYIConf.DBType = "org.sqlite.JDBC";
		assertEquals(DatabaseType.SQLITE, DatabaseFactory.getCurrentDataType());
		// The settings are a name, a URL, a driver and an empty user and password; the URL read
		// back from the connection metadata shows that they were used.
		IDatabase other = DatabaseFactory.InitDatabase(new ConnectionStringSettings("other", "jdbc:sqlite:target/hoyi-other.db", "org.sqlite.JDBC", "", ""));
		assertEquals("jdbc:sqlite:target/hoyi-other.db", other.getConnection().getMetaData().getURL());
		other.CloseConnection();
	}

	@Test
	public void insertsUpdatesAndDeletesEntities() {
		assertEquals(1, new HoyiUser("Ann", "30").Insert());
		assertEquals(1, new HoyiUser("Bob", "40").Insert());
		HoyiUser ann = byName("Ann");
		ann.Age = "31";
		assertEquals(1, ann.Update());
		ann = byName("Ann");
		assertEquals("31", ann.Age);
		ann.Age = "32";
		// Writes only the age column, turning 31 into 32.
		assertEquals(1, ann.Update(new AttField("age")));
		ann = byName("Ann");
		assertTrue(ann.Exists());
		assertEquals(1, ann.Delete());
		assertFalse(ann.Exists());
		assertEquals(1, HOYI.E(HoyiUser.class).Count());
	}

	@Test
	public void selectsAndCountsWithFilters() {
		new HoyiUser("Ann", "30").Insert();
		new HoyiUser("Bob", "40").Insert();
		new HoyiUser("Cid", "50").Insert();
		AttField age = new AttField("age");
		assertEquals(2, HOYI.E(HoyiUser.class).Where(age.Greater(35)).Count());
		// Cid contains i and Ann matches by name, giving two; ages between 35 and 45 leave only
		// Bob, and ages of at most 40 are Ann and Bob.
		assertEquals(2, HOYI.E(HoyiUser.class).Where(NAME.Like("i").OR(NAME.Equals("Ann"))).Select().size());
		assertEquals("Bob", HOYI.E(HoyiUser.class).Where(age.Greater(35).AND(age.Less(45))).<HoyiUser>First().Name);
		assertEquals(2, HOYI.E(HoyiUser.class).Where(new FILTER("age", "<=", 40)).Count());
		HOYICMD plain = new HOYICMD();
		plain.EntType = HoyiUser.class;
		// A builder with only its entity type set filters by a subquery that selects Bob's id,
		// which matches one row.
		assertEquals(1, plain.Where(new AttField("id").In(HOYI.E(HoyiUser.class).Where(NAME.Equals("Bob")).Select_CMD("id"))).Count());
		// Renames Ann to Anne and adds 2 to her age, so 30 becomes 32.
		assertEquals(1, HOYI.E(HoyiUser.class).Where(NAME.Equals("Ann")).Update(NAME.SET("Anne"), new FILTER("age", "+=", 2)));
		assertEquals("32", byName("Anne").Age);
	}

	@Test
	public void keepsManualCommitOnReconnect() throws Exception {
		IDatabase tx = DataBaseCluster.Get_Transaction_WRITE_SERVER();
		assertTrue(tx.InitAndOpenTransaction());
		// Closing the raw connection makes the insert reconnect; auto-commit must stay off so the
		// rollback leaves no Tom.
		tx.getConnection().close();
		new HoyiUser("Tom", "20").Insert(tx);
		assertFalse(tx.getConnection().getAutoCommit());
		tx.RollBackTransaction();
		assertEquals(0, HOYI.E(HoyiUser.class).Where(NAME.Equals("Tom")).Count());
		tx.CloseConnection();
	}

	@Test
	public void buildsCommandsFromTheAnnotations() throws Exception {
		HoyiCode.buildsCommandsFromTheAnnotations();
	}
}
