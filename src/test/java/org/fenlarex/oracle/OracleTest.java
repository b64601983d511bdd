/*
 * Runs entity and raw-SQL checks on a server configured as Oracle, reading its configuration from
 * the oracle folder on the test classpath. Before each test the OracleUser table is created and
 * filled with Ann 30, Bob 40 and Cid 50, and after it the table is dropped. The tests cover entity
 * insert, update and delete, filtered counts and updates, and generated-key inserts. They also
 * cover failing scalars and a transaction that must stay in manual commit after its connection is
 * reopened.
 */
package org.fenlarex.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.CLuster.DatabaseType;
import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.Interface.baseExpert;
import org.fenlarex.DB.ctrl.FILTER;
import org.fenlarex.DB.ctrl.HOYI;
import org.fenlarex.DB.model.AttField;
import org.fenlarex.DB.util.ConfigUtil;
import org.fenlarex.ents.HoyiCode;
import org.fenlarex.initer.HoyiEntitiesIniter;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Oracle，由 H2 的 Oracle 模式代替（见 README） */
public class OracleTest {

	private static final AttField NAME = new AttField("NAME");

	@BeforeClass
	public static void init() throws Exception {
		// The outer configuration switch and path must be set before InitConcig reads them.
		ConfigUtil.OpenOuterConfig = true;
		ConfigUtil.OuterConfigPath = new File(OracleTest.class.getResource("/oracle").toURI()).getPath();
		HoyiEntitiesIniter.getInstance().InitConcig();
		DataBaseCluster.cluster_a.waitInitConnection();
		assertEquals(DatabaseType.ORACLE, DataBaseCluster.Get_WRITE_SERVER().dbType);
	}

	@AfterClass
	public static void close() {
		HoyiEntitiesIniter.getInstance().Close();
	}

	@Before
	public void create() {
		assertTrue(new OracleUser().CREATETABLE_ENT());
		new OracleUser("Ann", "30").Insert();
		new OracleUser("Bob", "40").Insert();
		new OracleUser("Cid", "50").Insert();
	}

	@After
	public void drop() {
		assertTrue(new OracleUser().DROPTABLE_ENT(null));
	}

	private static OracleUser byName(String name) {
		// get(0) throws if no row has this name, so callers look up only names known to exist.
		List<OracleUser> users = HOYI.E(OracleUser.class).Where(NAME.Equals(name)).Select();
		return users.get(0);
	}

	@Test
	public void insertsUpdatesAndDeletesEntities() {
		assertEquals(3, HOYI.E(OracleUser.class).Count());
		OracleUser ann = byName("Ann");
		// Ann is the first row inserted into a new table, so her identity key is 1.
		assertEquals("1", ann.ID);
		ann.AGE = "31";
		assertEquals(1, ann.Update());
		assertEquals("31", byName("Ann").AGE);
		ann = byName("Ann");
		assertTrue(ann.Exists());
		assertEquals(1, ann.Delete());
		assertFalse(ann.Exists());
		assertEquals(2, HOYI.E(OracleUser.class).Count());
	}

	@Test
	public void selectsAndCountsWithFilters() {
		AttField age = new AttField("AGE");
		assertEquals(2, HOYI.E(OracleUser.class).Where(age.Greater(35)).Count());
		assertEquals(2, HOYI.E(OracleUser.class).Where(NAME.In(new Object[] { "Ann", "Cid" })).Select().size());
		assertEquals(2, HOYI.E(OracleUser.class).Where(new FILTER("AGE", "<=", 40)).Count());
		// Renames Ann to Anne and adds 2 to the stored age, so 30 becomes 32.
		assertEquals(1, HOYI.E(OracleUser.class).Where(NAME.Equals("Ann")).Update(NAME.SET("Anne"), new FILTER("AGE", "+=", 2)));
		assertEquals("32", byName("Anne").AGE);
	}

	@Test
	public void runsRawSqlAndKeepsManualCommitOnReconnect() throws Exception {
		IDatabase db = DataBaseCluster.Get_WRITE_SERVER();
		assertTrue(db.execInsertRID("insert into OracleUser (NAME, AGE) values (?, ?)", new Object[] { "Dan", 60 }) > 0);
		assertTrue(db.execInsertRIDEx("insert into OracleUser (NAME, AGE) values ('Eve', 70)") > 0);
		// Ages above 45 are Cid 50, Dan 60 and Eve 70; String.valueOf compares the scalar as text
		// whatever its type.
		assertEquals("3", String.valueOf(baseExpert.STA_ExecuteScalar("select count(*) from OracleUser where AGE > ?", "AGE", 45L)));
		assertNull(baseExpert.STA_ExecuteScalar("select ID from NoSuchTable"));

		IDatabase tx = DataBaseCluster.Get_Transaction_WRITE_SERVER();
		assertTrue(tx.InitAndOpenTransaction());
		// Closing the raw connection forces the next insert to reconnect; auto-commit must still
		// be off so the rollback removes Tom.
		tx.getConnection().close();
		new OracleUser("Tom", "20").Insert(tx);
		assertFalse(tx.getConnection().getAutoCommit());
		tx.RollBackTransaction();
		assertEquals(0, HOYI.E(OracleUser.class).Where(NAME.Equals("Tom")).Count());
		tx.CloseConnection();
	}

	@Test
	public void buildsCommandsFromTheAnnotations() throws Exception {
		HoyiCode.buildsCommandsFromTheAnnotations();
	}
}
