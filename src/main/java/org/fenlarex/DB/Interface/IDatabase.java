/*
 * Abstract base for one database connection in a cluster. It holds the connection settings, the
 * live JDBC Connection, the auto-commit mode it intends to use, and the id and key that tie it to
 * a cluster, and it declares the query methods that subclasses supply. Subclasses implement
 * Init(boolean), and the helpers here assume Init stores a connection through setConnection,
 * because they call getConnection() right after it. OpenConnection and initConnection both lead
 * into Init. A transaction runs as InitAndOpenTransaction, then the query methods, then
 * CommitTranscation or Commit, or RollBackTransaction on failure.
 */
package org.fenlarex.DB.Interface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.UUID;

import org.fenlarex.DB.CLuster.ClusterInfo;
import org.fenlarex.DB.CLuster.DatabaseType;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.model.DataTable;
import org.fenlarex.DB.model.DbParameter;

public abstract  class IDatabase  implements  Comparable {
    public  DatabaseType  dbType=DatabaseType.MYSQL_MariaDB;

    public ClusterInfo parentcluster;

    /**
     * Prefix for the ids built by Get_Clust_UUID.
     */
    public   String cluster_key;
    int id; //集群中的

    @Override
    public int compareTo(Object o) {
        // Pools number their connections from 1 each, so equal ids are told apart by identity,
        // and a set that joins several pools keeps every connection.
        int diff = getId()-((IDatabase) o).getId();
        return diff != 0 ? diff : Integer.compare(System.identityHashCode(this), System.identityHashCode(o));
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Joins cluster_key, an underscore and a fresh random UUID with its dashes removed, so each
     * call returns a new value; with key "main" the result is "main_" followed by 32 hex digits. A
     * null key becomes the text "null" through string concatenation.
     */
    public String Get_Clust_UUID()
    {
        return cluster_key+
                "_"+
                UUID.randomUUID().toString().replaceAll("-", "");


    }

    public  String connectionString=null;

    public  String DBServerName="Default";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    String url;
    String username;
    String password;
    String driverClass;

    /**
     * The connection field is still null here, so setAutoCommit only records the flag that
     * initConnection later hands to Init.
     */
    public IDatabase(){
        setAutoCommit(true);
    }

    public IDatabase(boolean autoCommit){
        setAutoCommit(autoCommit);

    }


    public Boolean InitAndOpenTransaction()
    {
        try {
            // Set on the field directly rather than through the setter, so initConnection below
            // hands false to Init.
            autoCommit=false;
            initConnection();
            // OpenConnection() passes true, but it only calls Init if initConnection left no
            // open connection. The next line then forces manual commit on whatever connection is
            // present.
            OpenConnection();
            // Only this call can throw SQLException in the try block, so it alone makes the method
            // return false.
            getConnection().setAutoCommit(autoCommit);
            setAutoCommit(false);
            BeginTransaction(); //开始事务
            return true;
        } catch (SQLException e) {
            Console.Error(e);
            return false;
        }
    }

    private boolean autoCommit;

    /**
     * Hook run last by InitAndOpenTransaction, after the connection is already in manual-commit
     * mode.
     */
    public  void BeginTransaction()
    {
        //let子类继承并加上
    }


    /**
     * Same effect as Commit; unlike RollBackTransaction, it passes the SQLException on to the
     * caller.
     */
    public   void CommitTranscation() throws SQLException {
        getConnection().commit();
    }

    public   void RollBackTransaction() {

        try {
            getConnection().rollback();
        } catch (SQLException e) {
            Console.Error(e);
        }
    }

    /**
     * Calls Init with the recorded flag even when a connection is already open, unlike
     * OpenConnection.
     */
    public void initConnection()
    {
        Init(getAutoCommit());
    }

    /**
     * Ignores its argument and only prints a message; no connection is made.
     */
    public void initConnection(String  _DBServerName)
    {
        System.out.println("未实现.");
    }


    public void  OpenConnection()
    {
        OpenConnection(true);
    }

    /**
     * An open connection is kept as it is; the flag reaches Init only when there is none or it was
     * closed.
     */
    public void  OpenConnection(boolean autoCommit)
    {
        try {
            // If isClosed itself throws, the error is logged and Init is not called.
            if(getConnection()==null || getConnection().isClosed())
            {
               Init(autoCommit);
            }
        } catch (SQLException e) {
            Console.Error(e);
        }
    }

    public abstract   void Init(boolean autoCommit) ;

    public boolean getAutoCommit() {
        return autoCommit;
    }

    /**
     * The live connection, if any, is switched first; if that fails the error is only logged and
     * the field is still updated, so the flag and the connection's real mode can then differ.
     */
    public void setAutoCommit(boolean autoCommit) {

            if(getConnection()!=null) {
                try {
                    getConnection().setAutoCommit(autoCommit);
                } catch (SQLException e) {
                    Console.Error(e);
                }
            }

        this.autoCommit = autoCommit;
    }

    public Connection getConnection() {
        return connection;
    }

    protected void setConnection(Connection connection) {
        this.connection = connection;
    }

    Connection connection;

    /**
     * Prepares cmd to return its generated keys and binds params[0], when given, in order, as
     * execInsertRID and execInsertRIDEx need.
     */
    protected PreparedStatement PrepareKeyState(String cmd, Object[]... params) throws SQLException {
        PreparedStatement state = getConnection().prepareStatement(cmd, Statement.RETURN_GENERATED_KEYS);
        // Only the first array is bound, at JDBC's 1-based indexes: for params {{"a", 5}} the loop
        // sets index 1 to "a" and index 2 to 5, and any further arrays are ignored. A null or
        // empty params binds nothing.
        for (int i = 0; params != null && params.length > 0 && i < params[0].length; i++)
            state.setObject(i + 1, params[0][i]);
        return state;
    }

    //region commit
    public void Commit() throws SQLException {
        getConnection().commit();
    }

    /**
     * The field keeps the closed connection, and a later OpenConnection sees it closed and calls
     * Init again.
     */
    public void CloseConnection() {

            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    Console.Error(e);
                }
            }

    }




    //region 执行类
    /**
     * 适用于父表插入后取RID ，需要插入子表并执行其它同样的操作
     */
    @Deprecated
    public abstract int execInsertRID(String sql, Object[]... params) throws SQLException ;

    @Deprecated
     public abstract int execUpdate(String sql, Object[]... params) throws SQLException ;


    @Deprecated
    public abstract Object ExecuteScalar(String command, List<DbParameter> parameters);

    @Deprecated
    public abstract DataTable ExecuteTable(String command, List<DbParameter> parameters,Boolean isSTOREPRU);

    @Deprecated
    public abstract   int ExecuteNonQuery(String command);

    @Deprecated
    public abstract DataTable ExecuteTable(String command, List<DbParameter> parameters);

    @Deprecated
    public abstract DataTable ExecuteTable(String command, Object[] params);

    @Deprecated
    public abstract DataTable ExecuteTable(String command);

    @Deprecated
    public abstract int ExecuteParamExists(String command, List<DbParameter> parameters);

    @Deprecated
    public abstract int ExecuteParamNonQuery(String command, List<DbParameter> parameters);

    // endregion
    /**
     * 适用于父表插入后取RID ，需要插入子表并执行其它同样的操作
     */
    public abstract int execInsertRIDEx(String sql, Object[]... params);

    /**
     * Among the Ex methods, only this one declares SQLException, so callers must handle it.
     */
    public abstract int execUpdateEx(String sql, Object[]... params) throws SQLException ;


    public abstract Object ExecuteScalarEx(String command, List<DbParameter> parameters);

    public abstract DataTable ExecuteTableEx(String command, List<DbParameter> parameters,Boolean isSTOREPRU);

    public abstract  int ExecuteNonQueryEx(String command);

    public abstract DataTable ExecuteTableEx(String command, List<DbParameter> parameters);

    public abstract DataTable ExecuteTableEx(String command, Object[] params);

    public abstract DataTable ExecuteTableEx(String command);

    public abstract int ExecuteParamExistsEx(String command, List<DbParameter> parameters);

    public abstract int ExecuteParamNonQueryEx(String command, List<DbParameter> parameters);

    //endregion

}
