/*
 * Exercises DataTable on small in-memory tables: JSON output, row lookup and update, filtering,
 * grouping, joining across tables, aggregates and entity mapping. table builds a person table with
 * string columns id, name and city, and people gives three fixed rows (1 Ann A, 2 Bob B, 3 Cid A).
 * Each test builds fresh tables, so no state carries between tests; only hoyisqlToJson reaches
 * beyond DataTable, to HOYISQL.ToJson.
 */
package org.fenlarex.DB.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.fenlarex.DB.ctrl.HOYISQL;
import org.junit.Test;

public class DataTableTest {

	/** 测试用实体：DataRow.toExEntity 通过 set+列名 的String setter 赋值 */
	public static class Person {
		public String Id;
		public String Name;

		public void setId(String id) {
			Id = id;
		}

		public void setName(String name) {
			Name = name;
		}
	}

	/**
	 * Row values go in by column index, so each array lists id, name, city in that order; calling
	 * it with no rows gives an empty table with the three columns, as hoyisqlToJson uses.
	 */
	private static DataTable table(Object[]... rows) {
		DataTable dt = new DataTable("person");
		dt.AddColumn("id", String.class);
		dt.AddColumn("name", String.class);
		dt.AddColumn("city", String.class);
		for (Object[] row : rows) {
			DataRow dr = dt.NewRow();
			for (int i = 0; i < row.length; i++) {
				dr.SetData(i, row[i]);
			}
			dt.AddRow(dr);
		}
		return dt;
	}

	private static DataTable people() {
		return table(new Object[] { "1", "Ann", "A" }, new Object[] { "2", "Bob", "B" }, new Object[] { "3", "Cid", "A" });
	}

	/**
	 * toJsonArray takes pairs of output key and source, where the source is either a column name
	 * or a PFilter applied to a column's value. Traced on the row 7, " Ann ", "x|y": AddPre gives
	 * ID-7, addlast gives 7!, int gives the number 7, change gives its parameter c, trim gives
	 * Ann, split with the regex \\| gives the array [x, y], joincolumn over id,city with - gives
	 * 7-x|y, and an unknown expression name yields JSON null rather than an error.
	 */
	@Test
	public void toJsonArrayAppliesEachPFilterExpression() {
		DataTable dt = table(new Object[] { "7", " Ann ", "x|y" });
		JSONObject obj = dt.toJsonArray("key", "id", "pre", new PFilter("id", "AddPre", "ID-"), "last",
				new PFilter("id", "addlast", "!"), "num", new PFilter("id", "int", null), "fixed",
				new PFilter("id", "change", "c"), "trim", new PFilter("name", "trim", null), "parts",
				new PFilter("city", "split", "\\|"), "joined", new PFilter("id,city", "joincolumn", "-"), "none",
				new PFilter("id", "unknown", null)).getJSONObject(0);
		assertEquals("7", obj.get("key"));
		assertEquals("ID-7", obj.get("pre"));
		assertEquals("7!", obj.get("last"));
		assertEquals(7, obj.get("num"));
		assertEquals("c", obj.get("fixed"));
		assertEquals("Ann", obj.get("trim"));
		assertEquals(JSONArray.fromObject(new String[] { "x", "y" }), obj.get("parts"));
		assertEquals("7-x|y", obj.get("joined"));
		assertEquals(net.sf.json.JSONNull.getInstance(), obj.get("none"));
	}

	/**
	 * ToJsonStr keys a PFilter's output by its column text, so name and city joined with / appear
	 * under the key "name,city". An empty table gives []. The row with quotes and a backslash is
	 * parsed back to show the output is valid JSON with the original values, and trim strips only
	 * the outer spaces, keeping the inner quotes.
	 */
	@Test
	public void toJsonStrWritesRowsAndStringExpressions() {
		DataTable dt = people();
		assertEquals("[{\"id\":\"1\",\"name,city\":\"Ann/A\"},{\"id\":\"2\",\"name,city\":\"Bob/B\"},{\"id\":\"3\",\"name,city\":\"Cid/A\"}]",
				dt.ToJsonStr("id", new PFilter("name,city", "joincolumn", "/")));
		assertEquals("[]", new DataTable().ToJsonStr("id"));
		String quoted = table(new Object[] { "1", "say \"hi\"\\", " \"A\" " }).ToJsonStr("name", new PFilter("city", "trim", null));
		assertEquals("say \"hi\"\\", JSONArray.fromObject(quoted).getJSONObject(0).get("name"));
		assertEquals("\"A\"", JSONArray.fromObject(quoted).getJSONObject(0).get("city"));
	}

	/**
	 * HOYISQL.ToJson writes totalCount and every cell as quoted strings and returns null for a
	 * table with no rows. It escapes quotes, backslashes and newlines, so the text parses back to
	 * the original value.
	 */
	@Test
	public void hoyisqlToJsonQuotesEveryValue() {
		assertEquals("{\"totalCount\":\"1\",\"JsonData\":[{\"id\":\"1\",\"name\":\"Ann\",\"city\":\"A\"}]}",
				HOYISQL.ToJson(table(new Object[] { "1", "Ann", "A" })));
		assertNull(HOYISQL.ToJson(table()));
		String json = HOYISQL.ToJson(table(new Object[] { "1", "say \"hi\"\\\n", "A" }));
		assertEquals("say \"hi\"\\\n", JSONObject.fromObject(json).getJSONArray("JsonData").getJSONObject(0).get("name"));
	}

	/**
	 * FindEqualsSet finds rows whose id equals "2", sets name to Ben and age to 40, and returns
	 * the match count, here 1. The age column did not exist, so it is added, and the other rows
	 * read null there. Passing the Integer 2 matches nothing, so an Integer does not match the
	 * String ids.
	 */
	@Test
	public void findEqualsSetUpdatesTheMatchAndAddsMissingColumns() {
		DataTable dt = people();
		assertEquals(1, dt.FindEqualsSet("id", "2", "name", "Ben", "age", "40"));
		assertEquals("Ben", dt.GetData(1, "name"));
		assertEquals("40", dt.GetData(1, "age"));
		assertNull(dt.GetData(0, "age"));
		assertEquals(0, dt.FindEqualsSet("id", 2, "name", "x"));
	}

	/**
	 * The operator picks the comparison: equals on city A keeps Ann and Cid; > 1 on id keeps ids 2
	 * and 3, and <= 1 keeps only id 1. An unrecognized operator such as ~ keeps no rows rather
	 * than throwing.
	 */
	@Test
	public void queryExpressToTableFiltersByTextOrNumber() {
		DataTable dt = people();
		assertEquals(2, dt.QueryExpressToTable(dt, "city", "equals", "A").RowsCount());
		assertEquals(2, dt.QueryExpressToTable(dt, "id", ">", "1").RowsCount());
		assertEquals(1, dt.QueryExpressToTable(dt, "id", "<=", "1").RowsCount());
		assertEquals(0, dt.QueryExpressToTable(dt, "id", "~", "1").RowsCount());
	}

	/**
	 * GroupBy maps each distinct city value to a subtable of its rows: A holds Ann and Cid, and B
	 * holds Bob. JoinData joins a column with a comma by default or with the given separator. An
	 * empty table gives an empty map.
	 */
	@Test
	public void groupBySplitsRowsByValue() {
		Map<Object, DataTable> groups = people().GroupBy("city");
		assertEquals(2, groups.size());
		assertEquals("Ann,Cid", groups.get("A").JoinData("name"));
		assertEquals("Bob", groups.get("B").JoinData("name", ";"));
		assertEquals(0, new DataTable().GroupBy("city").size());
	}

	/**
	 * FromTable pairs each order row with the people row whose id equals its uid, and JoinData
	 * then copies that row's name into a new uname column. Uids 3 and 1 give Cid and Ann, in the
	 * orders' own row order. The (Object) cast selects the overload that takes a source column and
	 * a target name, not the JoinData(String, String) separator form.
	 */
	@Test
	public void joinDataCopiesColumnsFromTheOriginTable() {
		DataTable orders = new DataTable();
		orders.AddColumn("uid", String.class);
		for (String uid : new String[] { "3", "1" }) {
			DataRow dr = orders.NewRow();
			dr.SetData("uid", uid);
			orders.AddRow(dr);
		}
		orders.FromTable(people(), "id", "uid").JoinData((Object) "name", "uname");
		assertEquals("Cid", orders.GetData(0, "uname"));
		assertEquals("Ann", orders.GetData(1, "uname"));
	}

	/**
	 * On one column the aggregates read every row: ids 1, 2 and 3 give max 3, min 1 and sum 6.
	 * With several columns they span every listed cell of every row: the rows 9,1,5 and 6,4,7 give
	 * max 9 and min 1.
	 */
	@Test
	public void maxMinAndSumReadEveryRow() {
		DataTable dt = people();
		assertEquals(3, dt.Max_Int("id"));
		assertEquals(1, dt.Min_Int("id"));
		assertEquals(6, dt.Sum_Int("id"));
		assertEquals(3f, dt.Max_Float("id"), 0f);
		assertEquals(1f, dt.Min_Float("id"), 0f);
		assertEquals(6f, dt.Sum_Float("id"), 0f);
		DataTable fields = table(new Object[] { "9", "1", "5" }, new Object[] { "6", "4", "7" });
		assertEquals(9, fields.Max_Int("id", "name", "city"));
		assertEquals(1, fields.Min_Int("id", "name", "city"));
		assertEquals(9f, fields.Max_Float("id", "name", "city"), 0f);
		assertEquals(1f, fields.Min_Float("id", "name", "city"), 0f);
	}

	/**
	 * toEntitys makes one Person per row, in row order; the second row fills Id 2 and Name Bob.
	 * Person has no setter for city, and the call still succeeds.
	 */
	@Test
	public void toEntitysFillsEachRowThroughItsSetters() {
		java.util.List<Person> list = people().toEntitys(Person.class);
		assertEquals(3, list.size());
		assertEquals("2", list.get(1).Id);
		assertEquals("Bob", list.get(1).Name);
	}
}
