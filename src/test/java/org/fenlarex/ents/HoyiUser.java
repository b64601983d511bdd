/*
 * Test entity with name, age and id columns, used by the district, MongoDB and cluster tests.
 * Values stay Strings even for the Int columns, and both constructors run setFirstfield("id")
 * through this().
 */
package org.fenlarex.ents;

import org.fenlarex.DB.comment.DbAttrANNO;
import org.fenlarex.DB.comment.datatype;
import org.fenlarex.DB.ents.Entity;

/** 测试实体：自增主键声明在最后，Insert 时由数据库生成 */
public class HoyiUser extends Entity {

	@DbAttrANNO(type = datatype.Varchar, Length = 50, FieldName = "name")
	public String Name;
	@DbAttrANNO(type = datatype.Int, Length = 11, FieldName = "age")
	public String Age;
	@DbAttrANNO(type = datatype.Int, Length = 11, isPK = true, Identity = true, FieldName = "id")
	public String Id;

	public HoyiUser() {
		setFirstfield("id");
	}

	public HoyiUser(String name, String age) {
		this();
		Name = name;
		Age = age;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}
}
