/*
 * Maps the OracleUser table: each annotated public field is one column, ID is the identity primary
 * key, and values are held as text even for integer columns.
 */
package org.fenlarex.oracle;

import org.fenlarex.DB.comment.DbAttrANNO;
import org.fenlarex.DB.comment.datatype;
import org.fenlarex.DB.ents.Entity;

/** Oracle 返回大写列名，实体的列名、字段与 setter 因此用大写 */
public class OracleUser extends Entity {

	@DbAttrANNO(type = datatype.Varchar, Length = 50, FieldName = "NAME")
	public String NAME;
	@DbAttrANNO(type = datatype.Int, Length = 11, FieldName = "AGE")
	public String AGE;
	@DbAttrANNO(type = datatype.Int, Length = 11, isPK = true, Identity = true, FieldName = "ID")
	public String ID;

	/**
	 * Both constructors mark ID as the first field; the two-argument one reaches this through
	 * this().
	 */
	public OracleUser() {
		setFirstfield("ID");
	}

	public OracleUser(String name, String age) {
		this();
		NAME = name;
		AGE = age;
	}

	public void setNAME(String name) {
		NAME = name;
	}

	public void setAGE(String age) {
		AGE = age;
	}

	public void setID(String id) {
		ID = id;
	}
}
