/*
 * Runs SQL against an Oracle database over JDBC and turns query results into DataTable objects
 * through DBctrl. Most public methods wrap their work in
 * DataBaseCluster.cluster_a.UsingDatabase(this) and FreeDatabase(this). They build a
 * PreparedStatement through CreatePreState, which calls Init to reconnect when the connection is
 * no longer valid, and close the statement and result set before returning. Methods without the Ex
 * suffix log failures through Console and return null, 0 or -1, while the Ex methods that catch
 * failures rethrow them wrapped in RuntimeException. The connection, URL, credentials and
 * auto-commit flag are kept through the IDatabase base class and shared by every call on one
 * instance.
 */
package org.fenlarex.DB.Interface.corect;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.ctrl.DBctrl;
import org.fenlarex.DB.model.DataTable;
import org.fenlarex.DB.model.DbParameter;

//
//整个数据操作的入口
//

public class OracleDataBase extends IDatabase {

    public OracleDataBase() {
        super();
    }

    @SuppressWarnings("unused")
    public OracleDataBase(boolean AutoCommit) {
        // The flag goes to the base class. CreatePreState later passes getAutoCommit() to Init
        // when it has to reconnect.
        super(AutoCommit);

    }

    public PreparedStatement CreatePreState(String cmd, Object[] params, Connection _connection)
            throws SQLException {
        // Only this argument's validity is checked, and a zero timeout means isValid does not
        // wait. If it fails, Init replaces the shared connection with one in the auto-commit mode
        // this instance was set to.
        if (!_connection.isValid(0)) {
            Console.Info("---------------------------------------------------------->_Connection is Closed..");
            Init(getAutoCommit());
            Console.Info("---------------------------------------------------------->_Init Connection Finished...");
        }
        PreparedStatement _state = null;
        // The statement is prepared on getConnection(), not on the _connection argument, so after
        // a reconnect it uses the newly stored connection.
        _state = getConnection().prepareStatement(cmd);
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                Object tmpobj = params[i];

                // Binding is positional and 1-based. Only Integer values go through setInt. Every
                // other value, a Long, Date or String alike, goes through setObject, and a null
                // element is bound as SQL NULL.
                if (tmpobj instanceof Integer) {
                    _state.setInt(i + 1, (int) tmpobj);
                } else {
                    _state.setObject(i + 1, tmpobj);
                }
            }
        }
        return _state;
    }

    /**
     * Passes the instance's own connection, so the validity check and the prepare both use the
     * same current connection.
     */
    public PreparedStatement CreatePreState(String cmd, Object[] params) throws SQLException {
        return CreatePreState(cmd, params, this.getConnection());
    }

    /**
     * Runs the same reconnect check as the three-argument overload but binds nothing, for commands
     * without placeholders. The connection is logged before the check.
     */
    public PreparedStatement CreatePreState(String cmd) throws SQLException {
        Console.Info("connection:" + this.getConnection());
        if (!getConnection().isValid(0)) {
            Console.Info("---------------------------------------------------------->_Connection is Closed..");
            Init(getAutoCommit());
            Console.Info("----------------------------------------------------------> Init Connection Finished...");
        }
        PreparedStatement _state = null;
        _state = getConnection().prepareStatement(cmd);

        return _state;
    }

    /**
     * Runs a query with positional params, where a null array takes the unbound path. Only
     * SQLException is caught, logged and turned into a null result. The finally block closes rs
     * and then state, and frees the cluster slot on every exit, including the return inside the
     * try.
     */
    @Override
    public DataTable ExecuteTable(String cmd, Object[] params) {
        DataBaseCluster.cluster_a.UsingDatabase(this);
        PreparedStatement state = null;
        ResultSet rs = null;
        try {
            if (params == null) {
                state = CreatePreState(cmd);
            } else {
                state = CreatePreState(cmd, params);
            }

            rs = state.executeQuery();
            // The table is built before the finally block closes rs, so getTable must read
            // everything it needs while rs is still open.
            return new DBctrl().getTable(rs);

        } catch (SQLException e) {
            Console.Error(e);
        } finally {
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (null != state) {
                try {
                    state.close();
                } catch (SQLException e) {
                }
            }
            DataBaseCluster.cluster_a.FreeDatabase(this);
        }

        // Reached only after a logged SQLException.
        return null;
    }


    /**
     * Only params[0] is bound and any further arrays are ignored. There is no cluster Using/Free
     * pair here, and a SQLException from preparing or executing reaches the caller. The try starts
     * after preparation, so the finally closes only a statement that was prepared.
     */
    @Override
    public int execUpdate(String cmd, Object[]... params) throws SQLException {
        PreparedStatement state = (null == params || params.length <= 0) ? CreatePreState(cmd)
                : CreatePreState(cmd, params[0]);
        try {
            return state.executeUpdate();
        } finally {
            state.close();
        }
    }

    /**
     * Runs an insert and returns the first generated key read as an int. It returns 0 when no key
     * comes back or when preparing or executing fails, and such errors are logged, not thrown.
     */
    @Override
    public int execInsertRID(String cmd, Object[]... params) {
        DataBaseCluster.cluster_a.UsingDatabase(this);
        PreparedStatement state = null;
        // The statement is prepared on every call, and params[0], when given, is bound like
        // execUpdate binds it.
        try {
            state = this.PrepareKeyState(cmd, params);
        } catch (SQLException e) {
            Console.Error(e);
            // This early return must free the cluster slot itself, because the later FreeDatabase
            // call is not reached from here.
            DataBaseCluster.cluster_a.FreeDatabase(this);
            return 0;
        }
        int out_num = 0;
        ResultSet rs = null;
        try {
            state.executeUpdate();
            rs = state.getGeneratedKeys();
            // Only the first column of the first generated-key row is read. If there is no row,
            // out_num stays 0.
            if (rs != null && rs.next()) {
                out_num = rs.getInt(1);
            }
        } catch (Exception e) {
            Console.Error(e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                state.close();
            } catch (SQLException e) {
            }
        }
        // Reached after both success and a logged failure, because the catch above handles every
        // Exception.
        DataBaseCluster.cluster_a.FreeDatabase(this);
        return out_num;
    }

    /**
     * Forwards to the List<DbParameter> overload with the list GetDPS builds, so the query gets
     * that overload's logging, null-to-space conversion and cluster bracketing.
     */
    @Override
    public DataTable ExecuteTable(String cmd) {
        return ExecuteTable(cmd, DbParameter.GetDPS(""));
    }

    /**
     * UsingDatabase and FreeDatabase run twice for each scalar, once here and once inside
     * ExecuteTable, with the inner pair nested in the outer one.
     */
    @Override
    public Object ExecuteScalar(String command, List<DbParameter> parameters) {
        DataBaseCluster.cluster_a.UsingDatabase(this);
        DataTable dt = ExecuteTable(command, parameters);
        DataBaseCluster.cluster_a.FreeDatabase(this);
        // The scalar is the first column of the first row. An empty or failed query gives null.
        if (dt != null && dt.RowsCount() > 0) {
            return dt.GetData(0, 0);
        }

        return null;
    }

    /**
     * isSTOREPRU is ignored, so this call behaves exactly like the two-argument form.
     */
    @Override
    public DataTable ExecuteTable(String command, List<DbParameter> parameters, Boolean isSTOREPRU) {
        return ExecuteTable(command, parameters);
    }

    /**
     * Copies each DbParameter value into a positional array, then prepares, runs and converts the
     * query to a DataTable. A null or empty list takes the unbound CreatePreState(command) path.
     * Every Exception, not only SQLException, is logged and leaves dt null.
     */
    @Override
    public DataTable ExecuteTable(String command, List<DbParameter> parameters) {
        DataBaseCluster.cluster_a.UsingDatabase(this);
        Console.Info("command:" + command);
        Object[] param = new Object[parameters == null ? 0 : parameters.size()];
        int i = 0;
        if (parameters != null) {
            for (DbParameter pa : parameters) {
                // Null values become a single space, so they are bound as the string " " rather
                // than left empty. Example: values [5, null, "a"] give {5, " ", "a"}, bound as
                // setInt(1,5), setObject(2," "), setObject(3,"a"). List entries must not be null
                // here, since Value is read without a check.
                param[i] = (pa.Value != null ? pa.Value : " ");
                if (pa.Value != null)
                    Console.Info("PARA[i}:" + pa.Value);
                else
                    Console.Info("PARA[i}: null");
                i++;
            }
        }
        PreparedStatement state = null;
        ResultSet rs = null;
        DataTable dt = null;
        try {
            if (param.length > 0) {
                state = CreatePreState(command, param);
            } else {
                Console.Info("NO PARAM!");
                state = CreatePreState(command);
            }
            rs = state.executeQuery();
            dt = new DBctrl().getTable(rs);
        } catch (Exception e) {
            Console.Error(e);
        } finally {
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (null != state) {
                try {
                    state.close();
                } catch (SQLException e) {
                }
            }
        }
        // Freed after the try rather than in finally. It is still reached on failure because the
        // catch handles every Exception.
        DataBaseCluster.cluster_a.FreeDatabase(this);
        return dt;
    }

    /**
     * Gives the number of rows the query returns. For example, 3 matching rows give 3 and no match
     * gives 0.
     */
    @Override
    public int ExecuteParamExists(String command, List<DbParameter> parameters) {
        return this.ExecuteTable(command, parameters).RowsCount();
    }

    /**
     * Passing null leaves the parameter array empty, so the command runs unbound.
     */
    @Override
    public int ExecuteNonQuery(String command) {
        return ExecuteParamNonQuery(command, null);
    }

    /**
     * Unlike the query overload, null list entries are skipped, which leaves their array slot
     * null. The index still advances, so later values keep their positions. Example: [a, null, b]
     * fills slots 1, 2 and 3 with a, null and b. Returns the update count, or -1 after a logged
     * failure.
     */
    @Override
    public int ExecuteParamNonQuery(String command, List<DbParameter> parameters) {
        DataBaseCluster.cluster_a.UsingDatabase(this);
        Console.Info("command:" + command);
        Object[] param = new Object[parameters == null ? 0 : parameters.size()];
        int i = 0;
        if (parameters != null) {
            for (DbParameter pa : parameters) {
                if (pa != null) {
                    param[i] = (pa.Value != null ? pa.Value : " ");
                    if (pa.Value != null)
                        Console.Info("PARA[i}:" + pa.Value);
                    else
                        Console.Info("PARA[i}: null");
                }
                i++;
            }
        }
        PreparedStatement state = null;
        try {
            if (param.length > 0) {
                state = CreatePreState(command, param);
            } else {
                Console.Info("NO PARAM!");
                state = CreatePreState(command);
            }
            return state.executeUpdate();

        } catch (Exception e) {
            Console.Error(e);
        } finally {

            if (null != state) {
                try {
                    state.close();
                } catch (SQLException e) {
                }
            }
            // In finally, so it runs after the return from executeUpdate as well as after a
            // failure.
            DataBaseCluster.cluster_a.FreeDatabase(this);
        }
        return -1;
    }

    /**
     * Follows the same flow as execInsertRID, but failures in preparing or executing are rethrown
     * as RuntimeException. It still returns 0 when the insert yields no key.
     */
    @Override
    public int execInsertRIDEx(String cmd, Object[]... params) {

        DataBaseCluster.cluster_a.UsingDatabase(this);

        PreparedStatement state = null;
        try {
            state = this.PrepareKeyState(cmd, params);
        } catch (SQLException e) {
            Console.Error(e);
            // Frees the cluster slot before rethrowing, because the code that frees it further
            // down is not reached from this branch.
            DataBaseCluster.cluster_a.FreeDatabase(this);
            throw new RuntimeException(e);
        }
        int out_num = 0;
        ResultSet rs = null;
        try {
            state.executeUpdate();
            rs = state.getGeneratedKeys();
            if (rs != null && rs.next()) {
                out_num = rs.getInt(1);
            }
        } catch (Exception e) {
            Console.Error(e);
            throw new RuntimeException(e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                state.close();
            } catch (SQLException e) {
            }
        }
        // Reached only when execution succeeded, because the catch above rethrows.
        DataBaseCluster.cluster_a.FreeDatabase(this);
        return out_num;
    }

    /**
     * Works like execUpdate: only params[0] is bound, there is no cluster bracketing, and
     * SQLException reaches the caller unchanged.
     */
    @Override
    public int execUpdateEx(String cmd, Object[]... params) throws SQLException {
        PreparedStatement state = (null == params || params.length <= 0) ? CreatePreState(cmd)
                : CreatePreState(cmd, params[0]);
        try {
            return state.executeUpdate();
        } finally {
            state.close();
        }
    }

    /**
     * ExecuteTableEx rethrows failures, so a failed query shows up here as a RuntimeException
     * rather than null. An empty result still gives null. The cluster calls nest around
     * ExecuteTableEx's own pair.
     */
    @Override
    public Object ExecuteScalarEx(String command, List<DbParameter> parameters) {
        DataBaseCluster.cluster_a.UsingDatabase(this);
        DataTable dt = ExecuteTableEx(command, parameters);
        DataBaseCluster.cluster_a.FreeDatabase(this);
        if (dt.RowsCount() > 0) {
            return dt.GetData(0, 0);
        }
        return null;
    }

    /**
     * isSTOREPRU is ignored, so this call behaves exactly like the two-argument form.
     */
    @Override
    public DataTable ExecuteTableEx(String command, List<DbParameter> parameters, Boolean isSTOREPRU) {

        return ExecuteTableEx(command, parameters);
    }

    /**
     * Passing null leaves the parameter array empty, so the command runs unbound.
     */
    @Override
    public int ExecuteNonQueryEx(String command) {
        return ExecuteParamNonQueryEx(command, null);
    }

    /**
     * Builds parameters like ExecuteTable(String, List), including the rule that null values
     * become a space. Any exception is logged and rethrown as RuntimeException, and the finally
     * block frees the cluster slot on success and on failure.
     */
    @Override
    public DataTable ExecuteTableEx(String command, List<DbParameter> parameters) {
        DataBaseCluster.cluster_a.UsingDatabase(this);
        Console.Info("command:" + command);
        Object[] param = new Object[parameters == null ? 0 : parameters.size()];
        int i = 0;
        if (parameters != null) {
            for (DbParameter pa : parameters) {
                param[i] = (pa.Value != null ? pa.Value : " ");
                if (pa.Value != null)
                    Console.Info("PARA[i}:" + pa.Value);
                else
                    Console.Info("PARA[i}: null");
                i++;
            }
        }
        PreparedStatement state = null;
        ResultSet rs = null;
        DataTable dt = null;
        try {
            if (param.length > 0) {
                state = CreatePreState(command, param);
            } else {
                Console.Info("NO PARAM!");
                state = CreatePreState(command);
            }
            rs = state.executeQuery();
            dt = new DBctrl().getTable(rs);
        } catch (Exception e) {
            Console.Error(e);
            throw new RuntimeException(e);
        } finally {
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (null != state) {
                try {
                    state.close();
                } catch (SQLException e) {
                }
            }
            DataBaseCluster.cluster_a.FreeDatabase(this);
        }
        return dt;
    }

    /**
     * Positional-array form: a null array takes the unbound path, and a SQLException is logged and
     * rethrown wrapped. The return inside the try hands back the table only after getTable has
     * read rs, and the finally closes it afterwards.
     */
    @Override
    public DataTable ExecuteTableEx(String cmd, Object[] params) {
        DataBaseCluster.cluster_a.UsingDatabase(this);
        PreparedStatement state = null;
        ResultSet rs = null;
        try {
            if (params == null) {
                state = CreatePreState(cmd);
            } else {
                state = CreatePreState(cmd, params);
            }
            rs = state.executeQuery();
            return new DBctrl().getTable(rs);
        } catch (SQLException e) {
            Console.Error(e);
            throw new RuntimeException(e);
        } finally {
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (null != state) {
                try {
                    state.close();
                } catch (SQLException e) {
                }
            }
            DataBaseCluster.cluster_a.FreeDatabase(this);
        }

    }

    /**
     * Forwards to the List overload with the list GetDPS builds, so failures are rethrown, not
     * returned as null.
     */
    @Override
    public DataTable ExecuteTableEx(String cmd) {
        return ExecuteTableEx(cmd, DbParameter.GetDPS(""));
    }

    @Override
    public int ExecuteParamExistsEx(String command, List<DbParameter> parameters) {

        return 0;
    }

    /**
     * Ex form of ExecuteParamNonQuery with the same handling of null entries, where the slot is
     * left null and the index advances. Any failure is rethrown as RuntimeException instead of
     * giving -1, and the finally block frees the cluster slot in both cases.
     */
    @Override
    public int ExecuteParamNonQueryEx(String command, List<DbParameter> parameters) {
        DataBaseCluster.cluster_a.UsingDatabase(this);
        Console.Info("command:" + command);
        Object[] param = new Object[parameters == null ? 0 : parameters.size()];
        int i = 0;
        if (parameters != null) {
            for (DbParameter pa : parameters) {
                if (pa != null) {
                    param[i] = (pa.Value != null ? pa.Value : " ");
                    if (pa.Value != null)
                        Console.Info("PARA[i}:" + pa.Value);
                    else
                        Console.Info("PARA[i}: null");
                }
                i++;

            }
        }
        PreparedStatement state = null;
        try {
            if (param.length > 0) {
                state = CreatePreState(command, param);
            } else {
                Console.Info("NO PARAM!");
                state = CreatePreState(command);
            }
            return state.executeUpdate();

        } catch (Exception e) {
            Console.Error(e);
            throw new RuntimeException(e);
        } finally {

            if (null != state) {
                try {
                    state.close();
                } catch (SQLException e) {
                }
            }
            DataBaseCluster.cluster_a.FreeDatabase(this);
        }
    }

    /**
     * [重联数据库]
     * */

    @Override
    public void Init(boolean AutoCommit) {
        // The URL and credentials come from the base class getters, as DatabaseFactory set them.
        try {

            String url = this.getUrl();
            String username = this.getUsername();
            String password = this.getPassword();
            Console.Info(url + username);
            // Loads the Oracle driver class by name so that DriverManager can resolve the URL. The
            // instance created here is discarded.
            Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
            Connection _connection = DriverManager.getConnection(url, username, password);
            // Auto-commit is set before the connection is stored, so every statement prepared
            // afterwards runs in this mode.
            _connection.setAutoCommit(AutoCommit);
            setConnection(_connection);
        } catch (Exception e) {
            // A failed connect is only logged. setConnection is skipped, so no new connection is
            // stored and the caller goes on to prepare on whatever getConnection() returns.
            Console.Error(e);
        }

    }

}
