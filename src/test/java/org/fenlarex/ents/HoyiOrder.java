/*
 * Test entity for an order table: uid, amount and created, a DateTime column, hold their values as
 * Strings, and oid is the database-generated key, declared last. The no-arg constructor passes oid
 * to setFirstfield, and the other constructor chains to it, so both do. Each field has a setter
 * named set plus its capitalized column name, the form that DataTableTest's Person comment
 * describes.
 */
package org.fenlarex.ents;

import org.fenlarex.DB.comment.DbAttrANNO;
import org.fenlarex.DB.comment.datatype;
import org.fenlarex.DB.ents.Entity;

public class HoyiOrder extends Entity {

	@DbAttrANNO(type = datatype.Int, Length = 11, FieldName = "uid")
	public String Uid;
	@DbAttrANNO(type = datatype.Int, Length = 11, FieldName = "amount")
	public String Amount;
	@DbAttrANNO(type = datatype.DateTime, Length = 0, FieldName = "created")
	public String Created;
	@DbAttrANNO(type = datatype.Int, Length = 11, isPK = true, Identity = true, FieldName = "oid")
	public String Oid;

	public HoyiOrder() {
		setFirstfield("oid");
	}

	public HoyiOrder(String uid, String amount, String created) {
		this();
		Uid = uid;
		Amount = amount;
		Created = created;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setCreated(String created) {
		Created = created;
	}

	public void setOid(String oid) {
		Oid = oid;
	}
}
