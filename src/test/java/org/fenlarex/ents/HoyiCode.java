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

/** 测试实体：自然主键（isPK，非 Identity）；Visits 的列名是 hits，最后的公有字段 Note 不是列 */
public class HoyiCode extends Entity {

	@DbAttrANNO(type = datatype.Varchar, Length = 20, isPK = true, FieldName = "code")
	public String Code;
	@DbAttrANNO(type = datatype.Int, Length = 11, FieldName = "hits")
	public String Visits;
	public String Note;

	public HoyiCode() {
		setFirstfield("code");
	}

	public HoyiCode(String code, String visits) {
		this();
		Code = code;
		Visits = visits;
	}

	/** 列全是继承来的字段 */
	public static class Sub extends HoyiCode {
	}

	/** 每种方言共用：按注解的列名建表、插入，Update(new AttField("hits")) 按主键 code 改到这一行 */
	public static void buildsCommandsFromTheAnnotations() throws Exception {
		assertTrue(new HoyiCode().CREATETABLE_ENT());
		assertTrue(new Sub().CREATETABLE_ENT());
		try {
			HoyiCode code = new HoyiCode("a", "1");
			assertEquals(1, code.Insert());
			code.Visits = "2";
			assertEquals(1, code.Update(new AttField("hits")));
			assertEquals(1, HOYI.E(HoyiCode.class).Where(new AttField("hits").Equals(2)).Count());
			assertTrue(TransFactory.Instance().UpdateCmd(code, new Field[] { HoyiCode.class.getField("Visits") }).contains("hits = @hits"));
			Sub sub = new Sub();
			sub.Code = "b";
			sub.Visits = "3";
			assertEquals(1, sub.Insert());
			assertEquals("3", String.valueOf(sub.ExecuteScalar("select hits from " + sub.get_tableName(), null)));
		} finally {
			new HoyiCode().DROPTABLE_ENT(null);
			new Sub().DROPTABLE_ENT(null);
		}
	}
}
