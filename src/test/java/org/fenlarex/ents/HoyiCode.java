/*
 * Test entity plus a shared check that any dialect's tests can call. The check creates tables for
 * HoyiCode and its subclass, then inserts, updates by key, counts, inspects the generated update
 * text and deletes; the finally block drops both tables whatever fails.
 */
package org.fenlarex.ents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.fenlarex.DB.comment.DbAttrANNO;
import org.fenlarex.DB.comment.datatype;
import org.fenlarex.DB.ctrl.HOYI;
import org.fenlarex.DB.dbTrans.TransFactory;
import org.fenlarex.DB.ents.Entity;
import org.fenlarex.DB.model.AttField;

/** 测试实体：自然主键（isPK，非 Identity）；Hits 的列名是 code_hits（以主键列名开头），最后的公有字段 Note 不是列 */
public class HoyiCode extends Entity {

	@DbAttrANNO(type = datatype.Varchar, Length = 20, isPK = true, FieldName = "code")
	public String Code;
	@DbAttrANNO(type = datatype.Int, Length = 11, FieldName = "code_hits")
	public String Hits;
	public String Note;

	public HoyiCode() {
		// The argument matches the isPK column's FieldName, as in the other test entities.
		setFirstfield("code");
	}

	public HoyiCode(String code, String hits) {
		this();
		Code = code;
		Hits = hits;
	}

	/** 列全是继承来的字段 */
	public static class Sub extends HoyiCode {
	}

	/** 每种方言共用：按注解的列名建表、插入，Update(new AttField("code_hits")) 按主键 code 改到这一行 */
	public static void buildsCommandsFromTheAnnotations() throws Exception {
		assertTrue(new HoyiCode().CREATETABLE_ENT());
		assertTrue(new Sub().CREATETABLE_ENT());
		try {
			HoyiCode code = new HoyiCode("a", "1");
			assertEquals(1, code.Insert());
			code.Hits = "2";
			// Only code_hits is written, and the row is located by code, so a column whose name
			// starts with the key column's name must be kept apart from the key.
			assertEquals(1, code.Update(new AttField("code_hits")));
			assertEquals(1, HOYI.E(HoyiCode.class).Where(new AttField("code_hits").Equals(2)).Count());
			// The update text uses the annotated column name and an @-prefixed parameter of the
			// same name.
			assertTrue(TransFactory.Instance().UpdateCmd(code, new Field[] { HoyiCode.class.getField("Hits") }).contains("code_hits = @code_hits"));
			Sub sub = new Sub();
			sub.Code = "b";
			sub.Hits = "3";
			assertEquals(1, sub.Insert());
			// Reading code_hits straight from the subclass's table shows that inherited annotated
			// fields were inserted as columns.
			assertEquals("3", String.valueOf(sub.ExecuteScalar("select code_hits from " + sub.get_tableName(), null)));
			assertEquals(1, code.Delete());
		} finally {
			new HoyiCode().DROPTABLE_ENT(null);
			new Sub().DROPTABLE_ENT(null);
		}
	}
}
