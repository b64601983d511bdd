/*
 * Tests the fluent query builder reached through HOYI.E against a fixed data set. Before each test
 * the user and order tables are created and filled with four users (Ann 30, Bob 40, Cid 50, Dan
 * 40) and three orders (Ann 10 and 20 dated now, Bob 5 dated a day earlier). After each test both
 * tables are dropped. Every expected number below is derived from those seven rows.
 */
package org.fenlarex.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.ctrl.DateDiffFILTER;
import org.fenlarex.DB.ctrl.FILTER;
import org.fenlarex.DB.ctrl.HOYI;
import org.fenlarex.DB.ctrl.HOYICMD;
import org.fenlarex.DB.model.AttField;
import org.fenlarex.DB.model.DataTable;
import org.fenlarex.DB.model.DateType;
import org.fenlarex.DB.pager.IPagingDataInfo;
import org.fenlarex.ents.HoyiOrder;
import org.fenlarex.ents.HoyiUser;
import org.fenlarex.initer.HoyiEntitiesIniter;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** HOYI.E 的查询、关联、子查询与按条件修改删除 */
public class MySqlQueryTest {

	private static final AttField NAME = new AttField("name");
	private static final AttField AGE = new AttField("age");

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
	public void fill() {
		new HoyiUser().CREATETABLE_ENT();
		new HoyiOrder().CREATETABLE_ENT();
		// The generated ids of Ann and Bob become the uid of their orders, which the joins below
		// match on.
		int ann = new HoyiUser("Ann", "30").Insert_RETURN_ID(null);
		int bob = new HoyiUser("Bob", "40").Insert_RETURN_ID(null);
		new HoyiUser("Cid", "50").Insert();
		new HoyiUser("Dan", "40").Insert();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String today = format.format(new Date());
		new HoyiOrder(String.valueOf(ann), "10", today).Insert();
		new HoyiOrder(String.valueOf(ann), "20", today).Insert();
		// 86400000 ms is 24 hours, which dates Bob's order on the previous day for the YESTERDAY
		// filter.
		new HoyiOrder(String.valueOf(bob), "5", format.format(new Date(System.currentTimeMillis() - 86400000L))).Insert();
	}

	@After
	public void drop() {
		new HoyiUser().DROPTABLE_ENT(null);
		new HoyiOrder().DROPTABLE_ENT(null);
	}

	private static HOYICMD users() {
		return HOYI.E(HoyiUser.class);
	}

	private static int count(FILTER filter) {
		return users().Where(filter).Count();
	}

	@Test
	public void filtersWithEachOperator() {
		assertEquals(1, count(NAME.Equals("Ann")));
		assertEquals(3, count(NAME.Except("Ann")));
		// Ann and Dan contain n. JLike with o matches only Bob, and an empty JLike pattern matches
		// all four rows.
		assertEquals(2, count(NAME.Like("n")));
		assertEquals(1, count(NAME.JLike("o")));
		assertEquals(4, count(NAME.JLike("")));
		assertEquals(2, count(NAME.In(new Object[] { "Ann", "Bob" })));
		assertEquals(2, count(NAME.NotIn(new Object[] { "Ann", "Bob" })));
		assertEquals(3, count(AGE.Greater(35)));
		assertEquals(1, count(AGE.Less(35)));
		// Ages above 35 are Bob, Cid and Dan; requiring an i in the name leaves only Cid.
		assertEquals(1, count(AGE.Greater(35).AND(NAME.Like("i"))));
		// WhereAnd and WhereOr extend the first Where: dropping Bob from the over-35 rows leaves
		// Cid and Dan, and Ann or Cid gives two.
		assertEquals(2, users().Where(AGE.Greater(35)).WhereAnd(NAME.Except("Bob")).Count());
		assertEquals(2, users().Where(NAME.Equals("Ann")).WhereOr(NAME.Equals("Cid")).Count());
		AttField created = new AttField("created");
		assertEquals(2, HOYI.E(HoyiOrder.class).Where(created.InDate(DateType.TODAY)).Count());
		assertEquals(1, HOYI.E(HoyiOrder.class).Where(created.InDate(DateType.YESTERDAY)).Count());
		assertEquals(3, count(new FILTER("age", "<=", 40)));
		assertEquals(2, users().Ali("u").Where(NAME.Like_Alias("n", "u")).Count());
		// Adds a fifth row whose name reads as a date; the date-difference filter comparing name
		// with itself is expected to match only that row.
		new HoyiUser("2020/01/02", "60").Insert();
		assertEquals(1, count(new DateDiffFILTER("name", "equals", new AttField("name"))));
	}

	@Test
	public void ordersGroupsAndPages() {
		assertEquals("Ann", users().ASC(AGE).<HoyiUser>First().Name);
		// Cid is the only 50. Among the 40s Bob sorts before Dan, and Ann comes last with 30.
		assertEquals("Cid", users().Desc(AGE).ASC(NAME).<HoyiUser>First().Name);
		assertEquals("Ann", users().Desc(AGE).ASC(NAME).<HoyiUser>Last().Name);
		// The groups are 30 with one row, 40 with two and 50 with one; GetData(1, 1) reads the
		// second row's count, so indexes start at zero.
		DataTable groups = users().GroupBy(AGE).Order("age").SelectDT("age", "count(*)");
		assertEquals(3, groups.RowsCount());
		assertEquals("2", groups.GetData(1, 1));
		// Over the names sorted Ann, Bob, Cid, Dan, Limit(1, 2) skips one row and takes two, while
		// LimitPage(2, 3) is the second page of three and holds only Dan.
		assertEquals("Bob,Cid", users().Order(NAME).Limit(1, 2).SelectDT().JoinData("name"));
		assertEquals("Dan", users().Order(NAME).LimitPage(2, 3).SelectDT().JoinData("name"));
		assertEquals("Ann,Bob", users().Order(NAME).Limit(2).SelectDT().JoinData("name"));
		assertEquals("Dan", users().PgSize(3).Jump(2).Order(NAME).SelectDT().JoinData("name"));
		assertEquals("Dan", users().DataCount(4).PgSize(3).Jump(2).Order(NAME).SelectDT().JoinData("name"));
		IPagingDataInfo page = new IPagingDataInfo();
		page.PageSize = 2;
		// Four rows at two per page make only two pages, and the assertion expects index 9 to come
		// back as the last page, Cid and Dan.
		page.PageIndex = 9;
		page.SortedFields = "name";
		assertEquals("Cid,Dan", users().PgInfo(page, 4).SelectDT().JoinData("name"));
	}

	@Test
	public void answersInEachResultForm() {
		List<HoyiUser> all = users().Select();
		assertEquals(4, all.size());
		assertEquals(4, users().SelectDT().RowsCount());
		assertEquals("Ann", users().Order(NAME).Select_RC0(new Object[] { "name" }));
		assertEquals("50", users().SelectStr("max(age)"));
		assertEquals(4L, users().LongCount());
		assertEquals(4, users().Count(new Object[] { "name" }));
		assertEquals(4L, users().LongCount(new Object[] { "age" }));
		// The sum of 30, 40, 50 and 40 is 160; the ages above 35 add up to 130.
		assertEquals(160d, users().Sum("age"), 0d);
		assertEquals(130d, users().Where(AGE.Greater(35)).Sum(AGE), 0d);
		assertEquals(30d, users().Min(AGE), 0d);
		assertEquals(50d, users().Max(AGE), 0d);
		assertTrue(users().Where(NAME.Equals("Bob")).Exists());
		assertFalse(users().Where(NAME.Equals("Zed")).Exists());
		// The distinct ages are 30, 40 and 50; above 35 only 40 and 50 remain.
		assertEquals(3, users().Where(AGE.Greater(0)).DistinctS("age").size());
		assertEquals(2, users().Where(AGE.Greater(35)).DistinctA(AGE).size());
		assertEquals(3, users().DistinctCount("age"));
		assertEquals(3, users().DistinctS("age").size());
	}

	@Test
	public void joinsTablesAndNestsSubqueries() {
		// Matches a user's id to an order's uid and serves as the ON condition of each join.
		FILTER on = new FILTER("id", "equals", new AttField("uid"));
		assertEquals("10,20", users().Ali("u").LeftJoin(HOYI.E(HoyiOrder.class).Ali("o").ON(on))
				.Where(NAME.Equals_Alia("Ann", "u")).Order("o.amount").SelectDT("u.name", "o.amount").JoinData("amount"));
		// The left join keeps Cid and Dan with no order, so 3 order rows plus 2 unmatched users
		// give 5; the inner and right joins give only the 3 order rows.
		assertEquals(5, users().Ali("u").LeftJoin(HOYI.E(HoyiOrder.class).Ali("o").ON(on)).SelectDT().RowsCount());
		assertEquals(3, users().Ali("u").Join(HOYI.E(HoyiOrder.class).Ali("o").ON(on)).SelectDT().RowsCount());
		assertEquals(3, users().Ali("u").RightJoin(HOYI.E(HoyiOrder.class).Ali("o").ON(on)).SelectDT().RowsCount());
		// DOT lists both tables and relies on the where condition to link them, giving the same 3
		// rows as the inner join.
		assertEquals(3, users().Ali("u").DOT(HOYI.E(HoyiOrder.class).Ali("o"))
				.Where(new AttField("id").Equals_Alia(new AttField("o.uid"), "u")).SelectDT("u.name").RowsCount());

		// A subquery selecting the uid of orders above 8, which are only Ann's two.
		HOYICMD big = HOYI.E(HoyiOrder.class).Where(new AttField("amount").Greater(8)).Select_CMD("uid");
		// Ann is under 45 and in the subquery; Bob is also under 45, but his only order is 5.
		List<HoyiUser> buyers = users().Where(AGE.Less(45).AND(new AttField("id").In(big))).Select();
		assertEquals(1, buyers.size());
		assertEquals("Ann", buyers.get(0).Name);
		// The users with no order at all are Cid and Dan.
		assertEquals("Cid,Dan", users().Where(new AttField("id").NotIn(HOYI.E(HoyiOrder.class).Distinct_CMD("uid")))
				.Order(NAME).SelectDT().JoinData("name"));
		// A builder made directly, with only its entity type set, counts the same table as HOYI.E.
		HOYICMD plain = new HOYICMD();
		plain.EntType = HoyiUser.class;
		assertEquals(4, plain.Count());
		assertEquals(1, plain.Where(new AttField("id").In(big)).Count());
	}

	@Test
	public void updatesAndDeletesThroughAQuery() {
		assertEquals(1, users().Where(NAME.Equals("Ann")).Update(AGE.SET(31)));
		// Renames Ann and adds 2 to the 31 set above, giving 33.
		assertEquals(1, users().Where(NAME.Equals("Ann")).Update(NAME.SET("Anne"), new FILTER("age", "+=", 2)));
		assertEquals("33", users().Where(NAME.Equals("Anne")).SelectStr("age"));
		// Bob and Dan both have 40, so two rows drop to 39.
		assertEquals(2, users().Where(AGE.Equals(40)).Update(new FILTER("age", "-=", 1)));
		assertEquals(2, count(AGE.Equals(39)));
		// Only Cid is above 45, which leaves three users.
		assertEquals(1, users().Where(AGE.Greater(45)).Delete());
		assertEquals(3, users().Count());
	}
}
