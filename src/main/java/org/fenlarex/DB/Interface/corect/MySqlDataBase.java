/*
 * Runs SQL against MySQL over JDBC, using the driver class, URL, username and password kept by the
 * base class. CreatePreState first replaces an invalid connection through Init, then maps each
 * parameter to a typed setter. The executing methods run the statement, turn any result set into a
 * DataTable with DBctrl.getTable, and close the result set and statement. Apart from execUpdate
 * and execUpdateEx, they bracket their work with parentcluster.UsingDatabase and FreeDatabase. The
 * plain methods other than execUpdate log failures and return null, 0 or -1, while ExecuteTableEx,
 * ExecuteParamNonQueryEx and execInsertRIDEx rethrow them wrapped in RuntimeException.
 */
package org.fenlarex.DB.Interface.corect;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.ctrl.DBctrl;
import org.fenlarex.DB.model.DataTable;
import org.fenlarex.DB.model.DbParameter;

public class MySqlDataBase extends IDatabase {

	/*
	 * 创建预编译参数化sql语句sta
	 */
	public PreparedStatement CreatePreState(String cmd, Object[] params, Connection _connection) throws SQLException {

		// isValid(0) checks with no timeout. An invalid connection is replaced through Init, with the
		// autocommit mode this instance was set to.
		if (!_connection.isValid(0)) {
			Console.Info("---------------------------------------------------------->_Connection is Closed..");
			this.Init(this.getAutoCommit());
			Console.Info("---------------------------------------------------------->_Init Connection Finished...");

		}

		// The statement is prepared on getConnection(), so a connection that Init just replaced is
		// picked up here.
		PreparedStatement statement = this.getConnection().prepareStatement(cmd);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				Object tmpobj = params[i];
				// Each value picks a typed setter by its class. A BigInteger goes through its
				// decimal text to setInt, so 42 binds as int 42, while one outside int range
				// throws NumberFormatException.
				if (tmpobj instanceof Integer || tmpobj instanceof BigInteger) {
					int intValue = Integer.valueOf(tmpobj + "");
					statement.setInt(i + 1, intValue);
				} else if (tmpobj instanceof Double || tmpobj instanceof BigDecimal) {
					// A BigDecimal is likewise sent as a double through its text, so 2.50 binds as
					// 2.5.
					double doubleValue = Double.valueOf(tmpobj + "");
					statement.setDouble(i + 1, doubleValue);
				} else if (tmpobj instanceof Float) {
					float floatValue = Float.valueOf(tmpobj + "");
					statement.setFloat(i + 1, floatValue);
				} else if (tmpobj instanceof Boolean) {
					boolean boolValue = Boolean.valueOf(tmpobj + "");
					statement.setBoolean(i + 1, boolValue);
				} else if (tmpobj instanceof Long) {
					long longValue = Long.valueOf(tmpobj + "");
					statement.setLong(i + 1, longValue);
				} else {
					// Strings, dates and other values bind through setObject, a null entry as SQL NULL.
					statement.setObject(i + 1, tmpobj);
				}

			}
		}
		return statement;
	}

	public PreparedStatement CreatePreState(String cmd, Object[] params) throws SQLException {
		return CreatePreState(cmd, params, this.getConnection());
	}

	/*
	 * 根据sql创建一个未设置参数化的sta
	 */
	public PreparedStatement CreatePreState(String cmd) throws SQLException {
		Console.Info("connection:" + this.getConnection());
		// isValid(0) also catches a connection that is still open but no longer usable, which the
		// SQLite class's isClosed check does not.
		if (!this.getConnection().isValid(0)) {
			Console.Info("---------------------------------------------------------->_Connection is Closed..");
			this.Init(this.getAutoCommit());
			Console.Info(
					"----------------------------------------------------------> Init Connection Finished...");
		}
		return this.getConnection().prepareStatement(cmd);
	}

	/*
	 * 
	 * 执行构造语句并获取获取，ResultSet强置为关闭
	 */
	@Override
	public DataTable ExecuteTable(String cmd, Object[] params) {
		// This marks the instance in use, and the finally block frees it on every exit path.
		this.parentcluster.UsingDatabase(this);
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {

			// A null array runs the command unparameterized, and the values in a non-null array
			// keep their Java types for the typed setters.
			if (params == null) {
				statement = this.CreatePreState(cmd);
			} else {
				statement = this.CreatePreState(cmd, params);
			}
			resultSet = statement.executeQuery();

			// The table is built before finally closes the result set, so getTable must read every
			// row it needs within this call.
			return new DBctrl().getTable(resultSet);
		} catch (SQLException e) {
			Console.Error(e);
		} finally {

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
			this.parentcluster.FreeDatabase(this);
		}

		// This is reached only after a SQLException, which has been logged, so a failed query
		// yields null.
		return null;
	}

	/*
	 * 执行构造的sql文
	 */
	@Override
	public int execUpdate(String cmd, Object[]... params) throws SQLException {
		// Unlike the other executing methods, this does not mark the instance in use, and a
		// SQLException from preparing or executing reaches the caller.
		PreparedStatement statement = null;
		// Only params[0] is bound, and further arrays are ignored. For example, execUpdate(sql,
		// new Object[]{3, "x"}) binds 3 with setInt and "x" with setObject, while execUpdate(sql)
		// runs unparameterized.
		statement = (params == null || params.length <= 0) ? this.CreatePreState(cmd)
				: this.CreatePreState(cmd, params[0]);

		try {
			return statement.executeUpdate();
		} finally {
			// Closing in finally releases the statement even when executeUpdate throws.
			statement.close();
		}
	}

	/*
	 * 
	 * 执行INSERT语句,同时返回插入所产生的主键的值 执行后，PreparedStatement被关闭,返回主键对应值
	 */
	@Override
	public int execInsertRID(String cmd, Object[]... params) {
		this.parentcluster.UsingDatabase(this);
		PreparedStatement updateUsers = null;
		int generatedKey = 0;

		// Generated keys are requested, and params[0], when given, is bound like execUpdate binds it.
		try {
			updateUsers = this.PrepareKeyState(cmd, params);
		} catch (SQLException e) {
			Console.Error(e);
			this.parentcluster.FreeDatabase(this);
			// A failed prepare frees this instance and reports 0, the same value as an insert that
			// yielded no key.
			return 0;
		}

		ResultSet rs = null;
		try {
			updateUsers.executeUpdate();
			rs = updateUsers.getGeneratedKeys();
			// Only the first column of the first generated-key row is read, and when no row comes
			// back the result stays 0.
			if (rs != null && rs.next()) {
				generatedKey = rs.getInt(1);
			}

		} catch (Exception e) {
			// Execution failures are logged, and 0 is returned after the statement is closed.
			Console.Error(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				updateUsers.close();
			} catch (SQLException e) {

			}
		}

		this.parentcluster.FreeDatabase(this);
		return generatedKey;
	}

	@Override
	public DataTable ExecuteTable(String cmd) {

		return this.ExecuteTable(cmd, DbParameter.GetDPS(""));
	}

	@Override
	public Object ExecuteScalar(String command, List<DbParameter> parameters) {
		// The instance is marked in use around ExecuteTable, which marks and frees it again
		// inside.
		this.parentcluster.UsingDatabase(this);
		DataTable dt = this.ExecuteTable(command, parameters);
		this.parentcluster.FreeDatabase(this);
		// ExecuteTable returns null after a logged failure, so a failed query and an empty result
		// both yield null.
		if (dt != null && dt.RowsCount() > 0) {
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
	public DataTable ExecuteTable(String command, List<DbParameter> parameters) {

		this.parentcluster.UsingDatabase(this);

		Console.Info("command:" + command);
		Object param[] = new Object[parameters == null ? 0 : parameters.size()];

		int index = 0;
		if (parameters != null) {
			for (DbParameter pa : parameters) {

				// A null value becomes the one-space string " ", which setObject binds as text,
				// not as SQL NULL. For example, values [7, null] bind 7 with setInt and " " as
				// text.
				param[index] = pa.Value != null ? pa.Value : " ";
				if (pa.Value != null)
					Console.Info("PARA[i}:" + pa.Value);
				else
					Console.Info("PARA[i}: null");
				index++;
			}
		}

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		DataTable dataTable = null;

		try {
			// An empty or null list runs the command unparameterized.
			if (param.length > 0) {
				statement = this.CreatePreState(command, param);
			} else {
				Console.Info("NO PARAM!");
				statement = this.CreatePreState(command);
			}
			resultSet = statement.executeQuery();
			dataTable = new DBctrl().getTable(resultSet);
		} catch (Exception e1) {
			// Errors are logged, and the method goes on to close the statement and return null.
			Console.Error(e1);

		} finally {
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
		}

		this.parentcluster.FreeDatabase(this);
		return dataTable;
	}

	public MySqlDataBase() {
		super();
	}

	public MySqlDataBase(boolean autoCommit) {
		super(autoCommit);
	}

	@Override
	public int ExecuteParamExists(String command, List<DbParameter> parameters) {
		// The result is the number of rows the query returns, not a 0 or 1 flag.
		return this.ExecuteTable(command, parameters).RowsCount();
	}

	@Override
	public int ExecuteNonQuery(String command) {

		// A null list makes ExecuteParamNonQuery run the command with no parameters.
		return this.ExecuteParamNonQuery(command, null);
	}

	@Override
	public int ExecuteParamNonQuery(String command, List<DbParameter> parameters) {
		this.parentcluster.UsingDatabase(this);

		Console.Info("command:" + command);
		Object param[] = new Object[parameters == null ? 0 : parameters.size()];

		int index = 0;
		if (parameters != null) {
			for (DbParameter pa : parameters) {
				// A null DbParameter leaves its slot null, and that slot is later bound as SQL NULL.
				if (pa != null) {
					param[index] = pa.Value != null ? pa.Value : " ";
					if (pa.Value != null)
						Console.Info("PARA[i}:" + pa.Value);
					else
						Console.Info("PARA[i}: null");
				}
				index++;
			}
		}

		PreparedStatement statement = null;
		try {
			if (param.length > 0) {
				statement = this.CreatePreState(command, param);
			} else {
				Console.Info("NO PARAM!");
				statement = this.CreatePreState(command);
			}
			// The affected-row count is returned after finally has closed the statement and freed
			// this instance. Any failure falls through to -1 below.
			return statement.executeUpdate();
		} catch (Exception e) {
			Console.Error(e);
		} finally {
			if (null != statement) {
				try {
					statement.close();
				} catch (SQLException sqlEx) {
				}
			}
			this.parentcluster.FreeDatabase(this);
		}
		return -1;
	}

	/*
	 * 
	 * 执行INSERT语句,同时返回插入所产生的主键的值 执行后，PreparedStatement被关闭,返回主键对应值
	 */
	@Override
	public int execInsertRIDEx(String cmd, Object[]... params) {
		this.parentcluster.UsingDatabase(this);
		PreparedStatement updateUsers = null;
		int generatedKey = 0;

		try {
			updateUsers = this.PrepareKeyState(cmd, params);
		} catch (SQLException e) {
			Console.Error(e);
			this.parentcluster.FreeDatabase(this);
			// Unlike execInsertRID, a failed prepare is rethrown as RuntimeException after this
			// instance is freed.
			throw new RuntimeException(e);
		}

		ResultSet rs = null;
		try {
			updateUsers.executeUpdate();
			rs = updateUsers.getGeneratedKeys();
			if (rs != null && rs.next()) {
				generatedKey = rs.getInt(1);

			}

		} catch (Exception e) {
			Console.Error(e);
			// Execution failures propagate as RuntimeException, and finally still closes the
			// result set and statement.
			throw new RuntimeException(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				updateUsers.close();
			} catch (SQLException e) {

			}
		}

		this.parentcluster.FreeDatabase(this);
		return generatedKey;
	}

	@Override
	public int execUpdateEx(String cmd, Object[]... params) throws SQLException {
		PreparedStatement statement = null;
		statement = (params == null || params.length <= 0) ? this.CreatePreState(cmd)
				: this.CreatePreState(cmd, params[0]);

		try {
			return statement.executeUpdate();
		} finally {
			statement.close();
		}
	}

	@Override
	public Object ExecuteScalarEx(String command, List<DbParameter> parameters) {
		this.parentcluster.UsingDatabase(this);
		DataTable dt = this.ExecuteTableEx(command, parameters);
		this.parentcluster.FreeDatabase(this);
		// ExecuteTableEx rethrows failures, so the logged-and-null case of ExecuteTable never
		// reaches this check.
		if (dt.RowsCount() > 0) {
			return dt.GetData(0, 0);
		} else {
			return null;
		}

	}

	@Override
	public DataTable ExecuteTableEx(String command, List<DbParameter> parameters, Boolean isSTOREPRU) {
		return this.ExecuteTableEx(command, parameters);
	}

	@Override
	public int ExecuteNonQueryEx(String command) {

		// Passing null runs the command unparameterized, and failures are thrown rather than
		// returned as -1.
		return this.ExecuteParamNonQueryEx(command, null);
	}

	@Override
	public DataTable ExecuteTableEx(String command, List<DbParameter> parameters) {

		this.parentcluster.UsingDatabase(this);

		Console.Info("command:" + command);
		Object param[] = new Object[parameters == null ? 0 : parameters.size()];

		int index = 0;
		if (parameters != null) {
			for (DbParameter pa : parameters) {

				param[index] = pa.Value != null ? pa.Value : " ";
				if (pa.Value != null)
					Console.Info("PARA[i}:" + pa.Value);
				else
					Console.Info("PARA[i}: null");
				index++;
			}
		}

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		DataTable dataTable = null;

		try {
			if (param.length > 0) {
				statement = this.CreatePreState(command, param);
			} else {
				Console.Info("NO PARAM!");
				statement = this.CreatePreState(command);
			}
			resultSet = statement.executeQuery();
			dataTable = new DBctrl().getTable(resultSet);
		} catch (Exception e1) {
			Console.Error(e1);
			// Rethrowing lets callers tell a failed query apart from an empty table.
			throw new RuntimeException(e1);
		} finally {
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
			this.parentcluster.FreeDatabase(this);
		}

		return dataTable;
	}

	@Override
	public DataTable ExecuteTableEx(String cmd, Object[] params) {
		this.parentcluster.UsingDatabase(this);
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {

			if (params == null) {
				statement = this.CreatePreState(cmd);
			} else {
				statement = this.CreatePreState(cmd, params);
			}
			resultSet = statement.executeQuery();

			return new DBctrl().getTable(resultSet);
		} catch (SQLException e) {
			Console.Error(e);

			throw new RuntimeException(e);
		} finally {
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

			this.parentcluster.FreeDatabase(this);

		}

	}

	@Override
	public DataTable ExecuteTableEx(String cmd) {

		return this.ExecuteTableEx(cmd, DbParameter.GetDPS(""));
	}

	@Override
	public int ExecuteParamExistsEx(String command, List<DbParameter> parameters) {
		return 0;
	}

	@Override
	public int ExecuteParamNonQueryEx(String command, List<DbParameter> parameters) {
		this.parentcluster.UsingDatabase(this);

		Console.Info("command:" + command);
		Object param[] = new Object[parameters == null ? 0 : parameters.size()];

		int index = 0;
		if (parameters != null) {
			for (DbParameter pa : parameters) {
				if (pa != null) {
					param[index] = pa.Value != null ? pa.Value : " ";
					if (pa.Value != null)
						Console.Info("PARA[i}:" + pa.Value);
					else
						Console.Info("PARA[i}: null");
				}
				index++;
			}
		}

		PreparedStatement statement = null;
		try {
			if (param.length > 0) {
				statement = this.CreatePreState(command, param);
			} else {
				Console.Info("NO PARAM!");
				statement = this.CreatePreState(command);
			}
			return statement.executeUpdate();
		} catch (Exception e) {
			Console.Error(e);
			// Failures propagate as RuntimeException instead of the -1 that ExecuteParamNonQuery
			// returns.
			throw new RuntimeException(e);
		} finally {
			if (null != statement) {
				try {
					statement.close();
				} catch (SQLException sqlEx) {
				}
			}
			this.parentcluster.FreeDatabase(this);
		}

	}

	@Override
	public void Init(boolean autoCommit) {
		Connection connection = null;
		try {
			// Loading the configured driver class registers it with DriverManager before the
			// connection is opened.
			Class.forName(this.getDriverClass()).newInstance();
			// Unlike the SQLite class, this connects with the username and password held by the
			// base class.
			Connection _connection = DriverManager.getConnection(this.getUrl(), this.getUsername(), this.getPassword());
			_connection.setAutoCommit(autoCommit);
			connection = _connection;
			this.setConnection(connection);
		} catch (Exception e1) {
			// A failure is only logged, and setConnection is skipped, so any previous connection
			// stays in place.
			Console.Error(e1);
		}
	}

	
}
