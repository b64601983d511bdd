/*
 * Gives data-access classes query helpers that run SQL on the database object set on the instance
 * or, when none is set, on a server taken from DataBaseCluster. By default, table and existence
 * queries fall back to Get_READ_SERVER, while non-query and scalar calls fall back to
 * Get_WRITE_SERVER. The array-based exeNonery, execUpdate and ExecuteTable(String, Object[]) have
 * no fallback and return 0, -1 or null when no database is set. The static STA_ methods repeat
 * this routing with an optional explicit IDatabase, and their _SQLID variants first fetch the SQL
 * text by id through SqlMapper. GotParam turns flat argument lists into DbParameter name/value
 * pairs before they reach the database.
 */
package org.fenlarex.DB.Interface;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.model.DataTable;
import org.fenlarex.DB.model.DbParameter;
import org.fenlarex.sqlmapper.SqlMapper;

public abstract class baseExpert {
    /**
     * Both fields are transient, so Java serialization leaves them out of a serialized instance.
     */
    transient IDatabase database; //用户可以传入，但是即便不传入，也会自动到对应的集群中去拿数据。
    transient boolean autoCommit=true;

    public IDatabase getDatabase() {
        return database;
    }

    public void setDatabase(IDatabase database) {
        this.database = database;
    }

    public void setCurrentDatabase(IDatabase database) {
        setDatabase(database);
    }

    public  boolean isAutoCommit()
    {
        return  autoCommit;
    }

    public  void setAutoCommit(boolean autoCommit)
    {
        this.autoCommit=autoCommit;
    }


    // params are given as name/value pairs
    public static  List<DbParameter> GotParam(Object... params)
    {
        List<DbParameter> parameters = new ArrayList<DbParameter>();
        for(int i = 0; i < params.length; i++) {
            // Pairs are read at even indexes: ("id", 7, "name", "x") gives two parameters, id=7
            // and name=x. With an odd count, the last name reads past the end and throws
            // ArrayIndexOutOfBoundsException; no arguments give an empty list.
            if(i % 2 == 0) {
                parameters.add(new DbParameter(params[i], params[i + 1]));
            }
        }
        return  parameters;
    }

    /**
     * Every _SQLID method below goes through this lookup before running the text it returns.
     */
    public static String  GotSQL(String sqlid )
    {
        return  SqlMapper.GotSQL(sqlid);
    }

    /**
     * Without a set database it returns 0 and uses no cluster server; a SQLException from the
     * deprecated execUpdate is logged and turned into -1.
     */
    public int exeNonery(String cmd , Object[]... params)
    {
        try {
            return database!=null? getDatabase().execUpdate(cmd,params):0;
        } catch (SQLException e) {
            Console.Error(e);
            return -1;
        }
    }

    /**
     * Returns null when no database is set, with no cluster fallback, unlike the List-based
     * overloads below.
     */
    public  DataTable ExecuteTable(String cmd,Object[] params)
    {
        return database!=null?getDatabase().ExecuteTable(cmd,params):null;
    }

    /**
     * Returns -1 both when no database is set and on SQLException, so the result cannot tell the
     * two apart; the String arrays reach execUpdate's Object[]... through Java array covariance.
     */
    public int execUpdate(String cmd ,String[]... params)
    {
        try {
            if(database==null)
                return -1;
            return getDatabase().execUpdate(cmd,params);
        } catch (SQLException e) {
            Console.Error(e);
            return -1;
        }
    }

    /**
     * With no database set, the query goes to the cluster read server; the two overloads below
     * follow the same rule.
     */
    public  DataTable ExecuteTable(String command)
    {
        if(database==null)
        {
            return  DataBaseCluster.Get_READ_SERVER().ExecuteTable(command);
        }
        return database.ExecuteTable(command);
    }
    public  DataTable ExecuteTable(String command, List<DbParameter> parameters) {

        if(database==null)
        {
            return  DataBaseCluster.Get_READ_SERVER().ExecuteTable(command,parameters);
        }
        return database.ExecuteTable(command,parameters);
    }
    public  DataTable ExecuteTable(String command , List<DbParameter>parameters , boolean isSTOREPRU) {
        if(database==null)
        {
            return  DataBaseCluster.Get_READ_SERVER().ExecuteTable(command,parameters,isSTOREPRU);
        }
        return database.ExecuteTable(command,parameters,isSTOREPRU);
    }
    /**
     * Statements that change data fall back to the write server, as ExecuteParamNonQuery below
     * does too.
     */
    public  int ExecuteNounery(String command) {
        if(database==null)
        {
            return  DataBaseCluster.Get_WRITE_SERVER().ExecuteNonQuery(command);
        }
        return database.ExecuteNonQuery(command);
    }
    public  int ExecuteParamNonQuery(String command, List<DbParameter> parameters){
        if(database==null)
        {
            return  DataBaseCluster.Get_WRITE_SERVER().ExecuteParamNonQuery(command,parameters);
        }
        return database.ExecuteParamNonQuery(command,parameters);
    }
    public  int ExecuteParamExists(String command, List<DbParameter> parameters) {

        if(database==null)
        {
            return  DataBaseCluster.Get_READ_SERVER().ExecuteParamExists(command,parameters);
        }
        return database.ExecuteParamExists(command,parameters);
    }

    /**
     * The flag chooses the read or write server only in the fallback; when a database is set, the
     * flag is ignored.
     */
    public  int ExecuteParamExists(String command, List<DbParameter> parameters ,boolean _Are_READ_SERVER) {

        if(database==null)
        {
            if(_Are_READ_SERVER)
                return  DataBaseCluster.Get_READ_SERVER().ExecuteParamExists(command,parameters);
            return  DataBaseCluster.Get_WRITE_SERVER().ExecuteParamExists(command,parameters);
        }
        return database.ExecuteParamExists(command,parameters);
    }

    /**
     * Scalar queries fall back to the write server, not the read server, here and in
     * STA_ExecuteScalar.
     */
    public  Object ExecuteScalar(String command, List<DbParameter> parameters) {
        if(database==null)
        {
            return  DataBaseCluster.Get_WRITE_SERVER().ExecuteScalar(command,parameters);
        }
        return database.ExecuteScalar(command,parameters);
    }

    public  static DataTable STA_ExecuteTable(String command) {

        // An empty list rather than null is handed on, so the server method always receives a
        // list.
        List<DbParameter> parameters = new ArrayList<DbParameter>();

        return DataBaseCluster.Get_READ_SERVER().ExecuteTable(command,parameters);
    }
    public  static DataTable STA_ExecuteTable(String command, List<DbParameter> parameters) {
        return DataBaseCluster.Get_READ_SERVER().ExecuteTable(command,parameters);
    }

    public static DataTable STA_ExecuteTable_SQLID(String sqlid, Object... params) {
        return STA_ExecuteTable(GotSQL(sqlid), GotParam(params));
    }

    /**
     * A List argument picks the List overload above, since Java tries fixed-arity methods before
     * varargs; any other values are paired through GotParam.
     */
    public static DataTable STA_ExecuteTable(String command, Object... params) {
        return STA_ExecuteTable(command, GotParam(params));
    }

    /**
     * A null database defaults to the read server.
     */
    public static DataTable STA_ExecuteTable(String command , List<DbParameter> parameters , Boolean isSTOREPRU,IDatabase _database) {
        if(_database==null) _database=DataBaseCluster.Get_READ_SERVER();
        return _database.ExecuteTable(command,parameters,isSTOREPRU);
    }
    public static DataTable STA_ExecuteTable_SQLID(String sqlid, IDatabase _database,  Boolean isSTOREPRU,Object... params) {
        return STA_ExecuteTable(GotSQL(sqlid),GotParam(params),isSTOREPRU,_database );
    }

    /**
     * Fixes isSTOREPRU to false.
     */
    public static DataTable STA_ExecuteTable_SQLID(String sqlid, IDatabase _database , Object... params) {
        return STA_ExecuteTable(GotSQL(sqlid),GotParam(params),false,_database );
    }


    public  static DataTable STA_ExecuteTable(String command , List<DbParameter>parameters , Boolean isSTOREPRU) {
        return STA_ExecuteTable(command,parameters,isSTOREPRU,null);
    }

    public  static DataTable STA_ExecuteTable_SQLID(String sqlid, List<DbParameter>parameters , Boolean isSTOREPRU) {
        return     STA_ExecuteTable(GotSQL(sqlid),parameters,isSTOREPRU );
    }

    /**
     * Passes null, so the statement goes to the write server.
     */
    public  static int STA_ExecuteNounery(String command) {
        return STA_ExecuteNounery(command,null);
    }
    public  static int STA_ExecuteNounery(String command,IDatabase _Host_Database) {
        if(_Host_Database!=null)    return  _Host_Database.ExecuteNonQuery(command);
        return  DataBaseCluster.Get_WRITE_SERVER().ExecuteNonQuery(command);
    }
    public  static int STA_ExecuteParamNonQuery(String command, List<DbParameter> parameters) {
        return  STA_ExecuteParamNonQuery(command,parameters,null);
    }
    public static int STA_ExecuteParamNonQuery(String command, Object... params) {
        return  STA_ExecuteParamNonQuery(command,GotParam(params),null);
    }

    public static int STA_ExecuteParamNonQuery_SQLID(String sqlid, Object... params) {
        return  STA_ExecuteParamNonQuery(GotSQL(sqlid),GotParam(params),null);
    }

    /**
     * Defaults to the write server when no database is given.
     */
    public  static int STA_ExecuteParamNonQuery(String command, List<DbParameter> parameters , IDatabase _database) {
        if((_database==null))
            _database=DataBaseCluster. Get_WRITE_SERVER();

        return  _database.ExecuteParamNonQuery(command,parameters);
    }

    public static int STA_ExecuteParamNonQuery(String command, IDatabase _database, Object... params) {
        return  STA_ExecuteParamNonQuery(command,GotParam(params),_database);
    }

    public static int STA_ExecuteParamNonQuery_SQLID(String sqlid, IDatabase _database, Object... params) {
        // params is handed on as the existing array, so the IDatabase/Object... overload receives
        // the same elements rather than a one-element array that wraps them.
        return  STA_ExecuteParamNonQuery(GotSQL(sqlid),_database,params);
    }



    /**
     * Always uses the read server; the extra braces only form a block.
     */
    public  static int STA_ExecuteParamExists(String command, List<DbParameter> parameters) {

        {
            return  DataBaseCluster.Get_READ_SERVER().ExecuteParamExists(command,parameters);
        }

    }
    public  static int STA_ExecuteParamExists(String command, List<DbParameter> parameters ,IDatabase _database) {
        if(_database!=null)
            return  _database.ExecuteParamExists(command,parameters);
        return  DataBaseCluster.Get_READ_SERVER().ExecuteParamExists(command,parameters);
    }

    public static int STA_ExecuteParamExists(String command, Object... params) {
        return STA_ExecuteParamExists (command,GotParam(params));
    }
    public static int STA_ExecuteParamExists_SQLID(String sqlid, Object... params) {
        return STA_ExecuteParamExists (GotSQL(sqlid),GotParam(params));
    }

    public static int STA_ExecuteParamExists(String command, IDatabase _database, Object... params) {
        return STA_ExecuteParamExists (command,GotParam(params),_database);
    }

    public static int STA_ExecuteParamExists_SQLID(String sqlid, IDatabase _database, Object... params) {
        return STA_ExecuteParamExists (GotSQL(sqlid),GotParam(params),_database);
    }

    /**
     * Unlike the instance version, no database object can override the flag here.
     */
    public  static int STA_ExecuteParamExists(String command, List<DbParameter> parameters ,boolean _Are_READ_SERVER) {
        if(_Are_READ_SERVER)
        {
            return  DataBaseCluster.Get_READ_SERVER().ExecuteParamExists(command,parameters);
        }
        else
        {
            return  DataBaseCluster.Get_WRITE_SERVER().ExecuteParamExists(command,parameters);
        }
    }

    public static int STA_ExecuteParamExists(String command, boolean _Are_READ_SERVER, Object... params) {
        return STA_ExecuteParamExists (command,GotParam(params),_Are_READ_SERVER);
    }

    public static int STA_ExecuteParamExists_SQLID(String sqlid, boolean _Are_READ_SERVER, Object... params) {
        return STA_ExecuteParamExists(GotSQL(sqlid),GotParam(params),_Are_READ_SERVER );
    }

    public static int STA_ExecuteParamExists_SQLID(String sqlid, boolean _Are_READ_SERVER, List<DbParameter> parameters)
    {
        return STA_ExecuteParamExists(GotSQL(sqlid),parameters,_Are_READ_SERVER);
    }

    /**
     * These scalar overloads all end in the three-argument form below, passing null unless a
     * database is given.
     */
    public  static Object STA_ExecuteScalar(String command, List<DbParameter> parameters) {
        return STA_ExecuteScalar(command,parameters,null);
    }

    public static Object STA_ExecuteScalar(String command, Object... params) {
        return STA_ExecuteScalar(command,GotParam(params),null);
    }

    public static   Object STA_ExecuteScalar_SQLID(String sqlid, List<DbParameter> parameters) {
        return STA_ExecuteScalar(GotSQL(sqlid),parameters,null);
    }

    public static Object STA_ExecuteScalar_SQLID(String sqlid, Object... params) {
        return STA_ExecuteScalar (GotSQL(sqlid),GotParam(params),null);
    }

    public static Object STA_ExecuteScalar(String command,IDatabase _database, Object... params) {
        return STA_ExecuteScalar(command,GotParam(params),_database);
    }

    public static    Object STA_ExecuteScalar_SQLID(String sqlid,IDatabase _database, List<DbParameter> parameters) {
        return STA_ExecuteScalar(GotSQL(sqlid),parameters,_database);
    }

    public static Object STA_ExecuteScalar_SQLID(String sqlid,IDatabase _database, Object... params) {
        return STA_ExecuteScalar (GotSQL(sqlid),GotParam(params),_database);
    }

    /**
     * A given database takes precedence; otherwise the write server answers.
     */
    public  static Object STA_ExecuteScalar(String command, List<DbParameter> parameters ,IDatabase _database) {
        if(_database!=null) {
            return _database.ExecuteScalar(command, parameters);
        }
        return  DataBaseCluster.Get_WRITE_SERVER().ExecuteScalar(command,parameters);
    }

}
