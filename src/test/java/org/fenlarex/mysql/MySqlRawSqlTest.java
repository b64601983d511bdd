/*
 * Tests SQL text run outside the entity builder. It covers statements with positional ?
 * placeholders whose arguments come as alternating names and values, and statements looked up by
 * id in the mapper configuration. It also covers explicit transactions on a dedicated write
 * connection and generated-key inserts. Each test gets an empty HoyiUser table that is created
 * before it and dropped after it.
 */
package org.fenlarex.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.Interface.baseExpert;
import org.fenlarex.DB.ctrl.HOYI;
import org.fenlarex.DB.ctrl.HOYICMD;
import org.fenlarex.DB.model.AttField;
import org.fenlarex.ents.HoyiUser;
import org.fenlarex.initer.HoyiEntitiesIniter;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** 名值对参数的原生 SQL、sqlmapper 中按 ID 的 SQL 与事务 */
public class MySqlRawSqlTest {

	@BeforeClass
	public static void init() {
		HoyiEntitiesIniter.getInstance().InitConcig();
		DataBaseCluster.cluster_a.waitInitConnection();
	}

	@AfterClass
	public static void close() {
		HoyiEntitiesIniter.getInstance().Close();
	}

	@Before
	public void create() {
		new HoyiUser().CREATETABLE_ENT();
	}

	@After
	public void drop() {
		new HoyiUser().DROPTABLE_ENT(null);
	}

	private static HOYICMD named(String name) {
		return HOYI.E(HoyiUser.class).Where(new AttField("name").Equals(name));
	}

	@Test
	public void runsRawSqlWithNameValuePairs() {
		// Arguments alternate name, then value; the values fill the placeholders in order, here
		// Ann and 30.
		assertEquals(1, baseExpert.STA_ExecuteParamNonQuery("insert into HoyiUser (name, age) values (?, ?)", "name", "Ann", "age", 30));
		assertEquals("30", baseExpert.STA_ExecuteTable("select name, age from HoyiUser where name = ?", "name", "Ann").GetData(0, "age"));
		// Scalars come back as text, so the count of one is compared as "1"; the Exists calls
		// answer 1 or 0 rather than a boolean.
		assertEquals("1", baseExpert.STA_ExecuteScalar("select count(*) from HoyiUser where age > ?", "age", 20));
		assertEquals(1, baseExpert.STA_ExecuteParamExists("select id from HoyiUser where name = ?", "name", "Ann"));
		assertEquals(0, baseExpert.STA_ExecuteParamExists("select id from HoyiUser where name = ?", "name", "Zed"));
	}

	@Test
	public void runsMappedSqlById() {
		new HoyiUser("Ann", "30").Insert();
		// user.setAge and user.byName are statement ids resolved from the mapper configuration,
		// not SQL text.
		assertEquals(1, baseExpert.STA_ExecuteParamNonQuery_SQLID("user.setAge", "age", 31, "name", "Ann"));
		assertEquals("31", baseExpert.STA_ExecuteTable_SQLID("user.byName", "name", "Ann").GetData(0, "age"));
		// The scalar form answers the first value of the mapped query's result, which the
		// assertion expects to be the name.
		assertEquals("Ann", baseExpert.STA_ExecuteScalar_SQLID("user.byName", "name", "Ann"));
		assertEquals(1, baseExpert.STA_ExecuteParamExists_SQLID("user.byName", "name", "Ann"));
	}

	@Test
	public void commitsOrRollsBackATransaction() throws Exception {
		IDatabase tx = DataBaseCluster.Get_Transaction_WRITE_SERVER();
		assertTrue(tx.InitAndOpenTransaction());
		new HoyiUser("Tom", "20").Insert(tx);
		// The uncommitted row is visible on the transaction's own connection but not through the
		// default one.
		assertEquals(1, named("Tom").Count(tx));
		assertEquals(0, named("Tom").Count());
		tx.RollBackTransaction();
		assertEquals(0, named("Tom").Count(tx));

		new HoyiUser("Sue", "22").Insert(tx);
		// Commit makes Sue visible through the default connection.
		tx.CommitTranscation();
		assertEquals(1, named("Sue").Count());
		tx.CloseConnection();
	}

	@Test
	public void bindsDatesAndAnswersNullForAFailingScalar() {
		assertEquals("2020-01-02", baseExpert.STA_ExecuteScalar("select ?", "d", java.sql.Date.valueOf("2020-01-02")));
		// A failing scalar query answers null instead of throwing.
		assertNull(baseExpert.STA_ExecuteScalar("select id from NoSuchTable"));
	}

	@Test
	public void insertsReturnTheGeneratedKey() throws Exception {
		IDatabase db = DataBaseCluster.Get_WRITE_SERVER();
		int first = db.execInsertRIDEx("insert into HoyiUser (name, age) values ('Ann', 30)");
		assertTrue(first > 0);
		// The freshly created table is expected to hand out consecutive keys, so the second insert
		// should return first + 1.
		assertEquals(first + 1, db.execInsertRID("insert into HoyiUser (name, age) values (?, ?)", new Object[] { "Bob", 31 }));
		assertEquals("31", baseExpert.STA_ExecuteScalar("select age from HoyiUser where id = ?", "id", first + 1));
	}

	@Test
	public void reopensAClosedConnectionAndKeepsManualCommitOnReconnect() throws Exception {
		IDatabase tx = DataBaseCluster.Get_Transaction_WRITE_SERVER();
		tx.CloseConnection();
		tx.OpenConnection();
		assertFalse(tx.getConnection().isClosed());

		assertTrue(tx.InitAndOpenTransaction());
		// Closes the raw JDBC connection behind the wrapper, so the insert must reopen it; the new
		// connection must still have auto-commit off for the rollback to discard Tom.
		tx.getConnection().close();
		new HoyiUser("Tom", "20").Insert(tx);
		assertFalse(tx.getConnection().getAutoCommit());
		tx.RollBackTransaction();
		assertEquals(0, named("Tom").Count());
		tx.CloseConnection();
	}
}
