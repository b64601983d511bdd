package org.fenlarex.ents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.fenlarex.DB.comment.DbAttrANNO;
import org.fenlarex.DB.comment.datatype;
import org.fenlarex.DB.ctrl.HOYI;
import org.fenlarex.DB.ents.Entity;
import org.fenlarex.DB.model.AttField;

/** 测试实体：自然主键（isPK，非 Identity） */
public class HoyiCode extends Entity {

	@DbAttrANNO(type = datatype.Varchar, Length = 20, isPK = true, FieldName = "code")
	public String Code;
	@DbAttrANNO(type = datatype.Int, Length = 11, FieldName = "hits")
	public String Hits;

	public HoyiCode() {
		setFirstfield("code");
	}

	public HoyiCode(String code, String hits) {
		this();
		Code = code;
		Hits = hits;
	}

	/** 每种方言共用：Update(new AttField("hits")) 按主键 code 改到这一行 */
	public static void updatesChosenFieldsByTheKey() {
		assertTrue(new HoyiCode().CREATETABLE_ENT());
		try {
			HoyiCode code = new HoyiCode("a", "1");
			assertEquals(1, code.Insert());
			code.Hits = "2";
			assertEquals(1, code.Update(new AttField("hits")));
			assertEquals(1, HOYI.E(HoyiCode.class).Where(new AttField("hits").Equals(2)).Count());
		} finally {
			new HoyiCode().DROPTABLE_ENT(null);
		}
	}
}
