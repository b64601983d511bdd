package org.fenlarex.ents;

import org.fenlarex.DB.comment.DbAttrANNO;
import org.fenlarex.DB.comment.datatype;
import org.fenlarex.DB.ents.Entity;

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

}
