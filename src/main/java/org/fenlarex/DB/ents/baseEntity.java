/*
 * Minimal entity base that reads through a chosen IDatabase or, when none is set, through the
 * cluster's read server.
 */
package org.fenlarex.DB.ents;

import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.Interface.baseExpert;
import org.fenlarex.DB.model.DataTable;

/**
 * 数据基类
 */
public abstract class baseEntity extends baseExpert implements IEntity{

	/**
	 * Any failure, such as an empty result or a non-integer value, leaves the result at -1.
	 */
	public int LAST_INSERT_ID(){
		StringBuilder  command = new StringBuilder();
		command.append(" SELECT LAST_INSERT_ID();");
		int x = -1;
		try {
			x = Integer.parseInt(this.ExecuteTable(command.toString()).getRow(0).getColumn(0).toString());
		} catch (Exception e) {}
		return x;
	}
	
	// 数据库
	IDatabase database = null;
	boolean  autoCommit = true;
	/**
	 * Choosing a database also clears autoCommit.
	 */
	@Override
	public void setDatabase(IDatabase _database) {database  = _database; autoCommit=false;
	}
	
	@Override
	public DataTable ExecuteTable(String command) {
		if(database == null)
			return DataBaseCluster.Get_READ_SERVER().ExecuteTable(command);
		else
			return database.ExecuteTable(command);		
	}	
}
