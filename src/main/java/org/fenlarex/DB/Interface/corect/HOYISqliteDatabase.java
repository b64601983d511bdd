/*
 * Runs SQL against a SQLite connection through JDBC and binds every parameter as a string. The
 * query and update methods flatten a DbParameter list into a String array, prepare a statement
 * with CreatePreState, execute it, and then close the result set and the statement. CreatePreState
 * reopens the connection through Init when it reports closed. Query results become a DataTable via
 * DBctrl.getTable, and the scalar and no-parameter forms funnel into the list-based methods. The
 * two methods that execute statements mark this instance in use on the shared
 * DataBaseCluster.cluster_a first and free it in a finally block.
 */
package org.fenlarex.DB.Interface.corect;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.ctrl.DBctrl;
import org.fenlarex.DB.model.DataTable;
import org.fenlarex.DB.model.DbParameter;

public class HOYISqliteDatabase extends IDatabase {
	/*
	 * 创建预编译参数化sql语句sta
	 */
	public PreparedStatement CreatePreState(String cmd, String[] params, Connection _connection) throws SQLException {

		// The two-argument overload passes getConnection() here, so the check and the statement
		// below use the same held connection. When it is closed, Init opens a new one with this
		// instance's autocommit mode.
		if (_connection.isClosed()) {
			Console.Info("---------------------------------------------------------->_Connection is Closed..");
			Init(getAutoCommit());
			Console.Info("---------------------------------------------------------->_Init Connection Finished...");
		}

		PreparedStatement statement = getConnection().prepareStatement(cmd);
		if (params != null) {
			// JDBC parameter indexes start at 1, so params[0] fills the first placeholder. A null
			// array leaves the statement unbound.
			for (int i = 0; i < params.length; i++) {
				statement.setString(i + 1, params[i]);
			}
		}
		return statement;

	}

	public PreparedStatement CreatePreState(String cmd, String[] params) throws SQLException {
		return CreatePreState(cmd, params, getConnection());

	}

	/*
	 * 根据sql创建一个未设置参数化的sta
	 */
	public PreparedStatement CreatePreState(String cmd) throws SQLException {
		Console.Info("connection:" + getConnection());
		// This is the same reopen step as in the parameterized overload, for commands with no
		// placeholders.
		if (getConnection().isClosed()) {

			Console.Info("---------------------------------------------------------->_Connection is Closed..");
			Init(getAutoCommit());
			Console.Info(
					"----------------------------------------------------------> Init Connection Finished...");
		}
		return getConnection().prepareStatement(cmd);
	}

	@Override
	public int execInsertRID(String cmd, Object[]... params) throws SQLException {

		return 0;
	}

	@Override
	public int execUpdate(String cmd, Object[]... params) throws SQLException {

		return 0;
	}

	@Override
	public Object ExecuteScalar(String command, List<DbParameter> parameters) {
		DataTable dt = this.ExecuteTable(command, parameters);
		// ExecuteTable rethrows query failures as RuntimeException, so reaching here means the
		// query ran. The first column of the first row is returned, or null when there are zero
		// rows.
		if (dt.RowsCount() > 0) {
			return dt.GetData(0, 0);
		} else {
			return null;
		}

	}

	@Override
	public DataTable ExecuteTable(String command, List<DbParameter> parameters, Boolean isSTOREPRU) {

		// The stored-procedure flag is ignored, and the command runs as an ordinary query.
		return this.ExecuteTable(command, parameters);
	}

	@Override
	public int ExecuteNonQuery(String command) {
		// A null list makes ExecuteParamNonQuery prepare the command without parameters.
		return this.ExecuteParamNonQuery(command, null);
	}

	@Override
	public DataTable ExecuteTable(String command, List<DbParameter> parameters) {
		// Marks this instance as in use on cluster_a. It is released by FreeDatabase in finally,
		// on the return and on the rethrow alike.
		DataBaseCluster.cluster_a.UsingDatabase(this);

		Console.Info("command:" + command);
		// Values are flattened to strings because CreatePreState binds only with setString.
		String param[] = new String[parameters == null ? 0 : parameters.size()];

		int index = 0;
		if (parameters != null) {
			for (DbParameter pa : parameters) {
				// A null value is sent as a one-space string, not as SQL NULL. For example, values
				// [5, null] bind as "5" and " ".
				param[index] = pa.Value != null ? (pa.Value).toString() : " ";
				Console.Info("PARA[i}:" + (pa.Value));
				index++;
			}
		}

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		DataTable dataTable = null;

		try {
			// An empty or null list takes the unparameterized path.
			if (param.length > 0)
				statement = this.CreatePreState(command, param);
			else {
				Console.Info("NO PARAM!");
				statement = this.CreatePreState(command);
			}
			resultSet = statement.executeQuery();
			dataTable = new DBctrl().getTable(resultSet);
		} catch (Exception e1) {

			Console.Error(e1);
			// Wrapping in RuntimeException lets the checked exception leave a method that declares
			// none. The finally block still closes and frees.
			throw new RuntimeException(e1);
		} finally {
			// The result set is closed before its statement. Close errors are swallowed so they
			// cannot replace the result or the exception already in flight.
			if (null != resultSet) {
				try {
					resultSet.close();
				} catch (SQLException sqlEx) {
				}
			}
			if (null != statement) {
				try {
					statement.close();
				} catch (SQLException sqlEx) {
				}
			}
			DataBaseCluster.cluster_a.FreeDatabase(this);
		}
		return dataTable;
	}

	@Override
	public DataTable ExecuteTable(String cmd, Object[] params) {
		// Bound as strings through the parameter-list query, like CreatePreState(cmd, String[]).
		List<DbParameter> parameters = new ArrayList<DbParameter>();
		for (Object value : params) {
			parameters.add(DbParameter.Add(value));
		}
		return this.ExecuteTable(cmd, parameters);
	}

	@Override
	public DataTable ExecuteTable(String cmd) {
		// new String[0] selects the Object[] overload, which builds an empty list, so the command
		// runs with no parameters.
		return this.ExecuteTable(cmd, new String[0]);
	}

	@Override
	public int ExecuteParamExists(String command, List<DbParameter> parameters) {
		return 0;
	}

	@Override
	public int ExecuteParamNonQuery(String command, List<DbParameter> parameters) {
		// On success the executeUpdate row count is returned after finally has closed the
		// statement and freed this instance. Any exception is logged and becomes -1 instead of
		// being thrown, unlike in ExecuteTable.
		DataBaseCluster.cluster_a.UsingDatabase(this);

		String param[] = new String[parameters == null ? 0 : parameters.size()];

		int index = 0;
		if (parameters != null) {
			for (DbParameter pa : parameters) {
				param[index] = pa.Value != null ? (pa.Value).toString() : " ";
				Console.Info("PARA[i}:" + (pa.Value));
				index++;
			}
		}

		PreparedStatement statement = null;
		try {

			if (param.length > 0)
				statement = this.CreatePreState(command, param);
			else {
				Console.Info("NO PARAM!");
				statement = this.CreatePreState(command);
			}

			return statement.executeUpdate();

		} catch (Exception e1) {

			Console.Error(e1);

		} finally {
			if (null != statement) {
				try {
					statement.close();
				} catch (SQLException sqlEx) {
				}
			}
			DataBaseCluster.cluster_a.FreeDatabase(this);
		}

		return -1;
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

		// This delegates to the plain form, so a failure still returns -1 rather than throwing.
		return ExecuteParamNonQuery(command, parameters);
	}

	@Override
	public void Init(boolean autoCommit) {
		// The URL comes from the base class getter, as DatabaseFactory set it. A failure is only
		// logged and leaves the connection unchanged.
		Connection connection = null;
		try {

			// the SQLite driver is always loaded
			Console.Info(this.getUrl() + this.getUsername());
			// Loading the driver class registers it with DriverManager before getConnection looks
			// up the URL.
			Class.forName("org.sqlite.JDBC").newInstance();
			// The connection is opened from the URL alone; SQLite takes no username or password.
			Connection _connection = DriverManager.getConnection(this.getUrl());
			// The mode comes from the caller. CreatePreState passes getAutoCommit() when it
			// reopens.
			_connection.setAutoCommit(autoCommit);

			connection = _connection;
			// Only a connection that opened and had its mode set replaces the held one.
			this.setConnection(connection);
		} catch (Exception e1) {
			Console.Error(e1);
		}
	}

}
