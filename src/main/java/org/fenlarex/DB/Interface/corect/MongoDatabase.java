/*
 * Meets the IDatabase contract without touching any database. Init does nothing, each method
 * returning int returns 0, and each method returning a DataTable or Object returns null. Nothing
 * is prepared, executed or registered with a cluster, and no exception is thrown. Callers
 * therefore get null tables and scalars and zero counts and keys, and must handle them.
 */
package org.fenlarex.DB.Interface.corect;

import java.sql.SQLException;
import java.util.List;

import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.model.DataTable;
import org.fenlarex.DB.model.DbParameter;

public class MongoDatabase extends IDatabase{

	/**
	 * No connection is opened or set here.
	 */
	@Override
	public void Init(boolean autoCommit) {
		
	}

	/**
	 * A key of 0 is also what MySqlDataBase.execInsertRID returns when an insert yields no key.
	 */
	@Override
	public int execInsertRID(String cmd, Object[]... params) throws SQLException {
		return 0;
	}

	@Override
	public int execUpdate(String cmd, Object[]... params) throws SQLException {
		return 0;
	}

	/**
	 * This returns null for every command, whereas the SQL classes return the first cell of the
	 * first row.
	 */
	@Override
	public Object ExecuteScalar(String command, List<DbParameter> parameters) {
		return null;
	}

	@Override
	public DataTable ExecuteTable(String command, List<DbParameter> parameters, Boolean isSTOREPRU) {
		return null;
	}

	@Override
	public int ExecuteNonQuery(String command) {
		return 0;
	}

	@Override
	public DataTable ExecuteTable(String command, List<DbParameter> parameters) {
		return null;
	}

	@Override
	public DataTable ExecuteTable(String cmd, Object[] params) {
		return null;
	}

	@Override
	public DataTable ExecuteTable(String cmd) {
		return null;
	}

	@Override
	public int ExecuteParamExists(String command, List<DbParameter> parameters) {
		return 0;
	}

	/**
	 * A result of 0 here cannot be told apart from a statement that matched no rows. The SQL
	 * classes signal failure with -1 instead.
	 */
	@Override
	public int ExecuteParamNonQuery(String command, List<DbParameter> parameters) {
		return 0;
	}

	@Override
	public int execInsertRIDEx(String cmd, Object[]... params) {
		return 0;
	}

	@Override
	public int execUpdateEx(String cmd, Object[]... params) throws SQLException {
		return 0;
	}

	@Override
	public Object ExecuteScalarEx(String command, List<DbParameter> parameters) {
		return null;
	}

	@Override
	public DataTable ExecuteTableEx(String command, List<DbParameter> parameters, Boolean isSTOREPRU) {
		return null;
	}

	@Override
	public int ExecuteNonQueryEx(String command) {
		return 0;
	}

	@Override
	public DataTable ExecuteTableEx(String command, List<DbParameter> parameters) {
		return null;
	}

	@Override
	public DataTable ExecuteTableEx(String cmd, Object[] params) {
		return null;
	}

	@Override
	public DataTable ExecuteTableEx(String cmd) {
		return null;
	}

	@Override
	public int ExecuteParamExistsEx(String command, List<DbParameter> parameters) {
		return 0;
	}

	@Override
	public int ExecuteParamNonQueryEx(String command, List<DbParameter> parameters) {
		return 0;
	}

}
