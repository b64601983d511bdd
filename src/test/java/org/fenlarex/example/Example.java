/*
 * Runs the framework end to end against one database: load configuration, create the Book table,
 * insert, query, update, run a mapped SQL statement, delete, then drop the table and close.
 * InitConcig comes first and Close last, with every database step in between.
 */
package org.fenlarex.example;

import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.Interface.baseExpert;
import org.fenlarex.DB.ctrl.HOYI;
import org.fenlarex.DB.model.AttField;
import org.fenlarex.initer.HoyiEntitiesIniter;

/**
 * The example: config/hoyi.properties and config/jdbc.properties (MariaDB test database) and
 * sqlmapper/example.sql on the classpath.
 */
public class Example {

	public static void main(String[] args) {
		HoyiEntitiesIniter.getInstance().InitConcig();
		System.out.println("connected: " + DataBaseCluster.cluster_a.waitInitConnection());

		System.out.println("create table: " + new Book().CREATETABLE_ENT());
		for (String[] values : new String[][] { { "Dune", "12" }, { "Emma", "8" } }) {
			Book book = new Book();
			book.Title = values[0];
			book.Price = values[1];
			// Prints the id the database generated for each book.
			System.out.println("insert " + book.Title + ", id " + book.Insert_RETURN_ID(null));
		}

		AttField price = new AttField("price");
		// Only Dune, at 12, is above 10.
		System.out.println("price > 10: " + HOYI.E(Book.class).Where(price.Greater(10)).Select());

		Book emma = HOYI.E(Book.class).Where(new AttField("title").Equals("Emma")).First();
		emma.Price = "9";
		// After the update, Emma at 9 is the only book below 10.
		System.out.println("update Emma: " + emma.Update() + " -> " + HOYI.E(Book.class).Where(price.Less(10)).Select());

		// book.cheaperThan is a statement id from the mapped SQL file, run with price 11; the
		// titles of the rows it returns are joined.
		System.out.println("mapped book.cheaperThan 11: " + baseExpert.STA_ExecuteTable_SQLID("book.cheaperThan", "price", 11).JoinData("title"));

		System.out.println("delete Emma: " + emma.Delete() + ", books left: " + HOYI.E(Book.class).Count());

		new Book().DROPTABLE_ENT(null);
		HoyiEntitiesIniter.getInstance().Close();
	}
}
