/*
 * Entity with title, price and id columns held as Strings. The constructor passes the key column
 * to setFirstfield, and toString prints id, title and price, so the printed Select lists in
 * Example read as text.
 */
package org.fenlarex.example;

import org.fenlarex.DB.comment.DbAttrANNO;
import org.fenlarex.DB.comment.datatype;
import org.fenlarex.DB.ents.Entity;

/** The example's entity: table Book, key column id filled by the database. */
public class Book extends Entity {

	@DbAttrANNO(type = datatype.Varchar, Length = 100, FieldName = "title")
	public String Title;
	@DbAttrANNO(type = datatype.Int, Length = 11, FieldName = "price")
	public String Price;
	@DbAttrANNO(type = datatype.Int, Length = 11, isPK = true, Identity = true, FieldName = "id")
	public String Id;

	public Book() {
		setFirstfield("id");
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public void setId(String id) {
		Id = id;
	}

	@Override
	public String toString() {
		return "Book " + Id + ": " + Title + ", " + Price;
	}
}
