/*
 * Builds IDatabase handles from a JDBC driver class name. Two static maps, filled lazily by
 * initDatabaseType, link a driver name to a DatabaseType and a DatabaseType to an implementation
 * class. InitDatabase uses both maps to instantiate and configure a handle from connection
 * settings. CopyDatabase makes a fresh handle of the same type from an existing one. Create skips
 * the maps and picks an implementation straight from HOYIConf. initDatabaseType has to run before
 * either map is read, so each entry point calls it first.
 */
package org.fenlarex.DB.factory;

import java.util.HashMap;
import java.util.Map;

import org.fenlarex.DB.CLuster.ConnectType;
import org.fenlarex.DB.CLuster.DatabaseType;
import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.Interface.corect.HOYISqliteDatabase;
import org.fenlarex.DB.Interface.corect.MySqlDataBase;
import org.fenlarex.DB.Interface.corect.OracleDataBase;
import org.fenlarex.DB.conf.HOYIConf;

/**
 * DatabaseFactory 数据库方言工厂。
 *
 * DatabaseFactory加载数据库配置。
 */
public class DatabaseFactory {

	/**
	 * 数据库方言类型缓存map 用于缓存配置中的数据库方言类型对象。
	 */
	private static Map<String, DatabaseType> AllDatabaseType = new HashMap<String, DatabaseType>();

	/**
	 * 缓存数据字典
	 */
	private static Map<DatabaseType, Class<?>> AllDatabaseFunction = new HashMap<DatabaseType, Class<?>>();
	public static ConnectType connectionStringName = ConnectType.Default;
	public static DatabaseType CurrentDataType = DatabaseType.Unknow;

	///
	/// 获得当前数据库类型。
	///
	public static DatabaseType getCurrentDataType() {
		// Builds a fresh handle through Create(true) on every call and reads its dbType. This
		// throws NullPointerException when Create returns null, that is, when SingleDBType is off
		// or DBType matches none of the three driver names.
		return Create().dbType;
	}

	/**
	 * 初始化数据库方言类型缓存map 用于缓存配置中的数据库方言类型对象。
	 * 
	 * 每次产生数据库句柄的时候此函数可能会进行多次调用。若缓存有值则不再重复填充。
	 */
	private static void initDatabaseType() {
		// Each map is filled only while it is empty, so repeated calls do no work after the first.
		if (AllDatabaseType.size() == 0) {
			// 在此添加如若类型的支持。
			AllDatabaseType.put("System.Data.SqlClient", DatabaseType.SQL);
			AllDatabaseType.put("oracle.jdbc.driver.OracleDriver", DatabaseType.ORACLE);
			AllDatabaseType.put("com.mysql.jdbc.Driver", DatabaseType.MYSQL_MariaDB);
			AllDatabaseType.put("org.sqlite.JDBC", DatabaseType.SQLITE);
		}
		// SQL has a provider entry but no implementation class, so looking up an implementation
		// for SQL yields null.
		if (AllDatabaseFunction.size() == 0) {

			AllDatabaseFunction.put(DatabaseType.ORACLE, OracleDataBase.class);
			AllDatabaseFunction.put(DatabaseType.MYSQL_MariaDB, MySqlDataBase.class);
			AllDatabaseFunction.put(DatabaseType.SQLITE, HOYISqliteDatabase.class);
		}
	}

	/**
	 * 创建数据库函数
	 * 
	 * @param conns
	 *            数据库连接串 支持由指定的类型在缓存中创建不同的数据库函数指针，在程序中或调用此包读写方法的程序中可以设置多个连接串。
	 * @return
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static IDatabase InitDatabase(ConnectionStringSettings conns) throws InstantiationException,
			IllegalAccessException {
		initDatabaseType();

		// A provider name that is not a key of AllDatabaseType falls through to return null. For
		// example, "org.sqlite.JDBC" maps to SQLITE and then to HOYISqliteDatabase.
		if (conns.getProviderName() != "" && AllDatabaseType.containsKey(conns.getProviderName())) {
			DatabaseType Dbtype = AllDatabaseType.get(conns.getProviderName());
			Class<?> type = AllDatabaseFunction.get(Dbtype);
			// The implementation class needs an accessible no-argument constructor. Otherwise
			// newInstance throws InstantiationException or IllegalAccessException to the caller.
			IDatabase database = (IDatabase) type.newInstance();
			// 初始化默认值
			database.dbType = Dbtype;
			database.connectionString = conns.getConnectionString();
			database.DBServerName = conns.getName();
			database.setUrl(conns.getUrl());
			database.setDriverClass(conns.getProviderName());
			database.setUsername(conns.getUsername());
			database.setPassword(conns.getPwd());
			// Handles from InitDatabase start with auto-commit off and Init(true). CopyDatabase
			// instead uses auto-commit on and Init(false).
			database.setAutoCommit(false);

			database.Init(true);

			return database;
		}
		return null;
	}

	public static IDatabase CopyDatabase(IDatabase _database) throws InstantiationException, IllegalAccessException {
		initDatabaseType();

		DatabaseType Dbtype = _database.dbType;
		// Precondition: _database.dbType must have a registered implementation class. Otherwise
		// type is null and newInstance throws NullPointerException.
		Class<?> type = AllDatabaseFunction.get(Dbtype);
		IDatabase database = (IDatabase) type.newInstance();
		// 初始化默认值
		database.dbType = Dbtype;
		database.connectionString = _database.connectionString;
		database.DBServerName = _database.DBServerName;
		// The cluster fields are carried over here only; InitDatabase does not set them.
		database.cluster_key = _database.cluster_key;
		database.parentcluster = _database.parentcluster;

		database.setUrl(_database.getUrl());
		database.setDriverClass(_database.getDriverClass());
		database.setUsername(_database.getUsername());
		database.setPassword(_database.getPassword());
		database.setAutoCommit(true);

		database.Init(false);

		return database;
	}

	public static IDatabase Create() {
		return Create(true);
	}

	/**
	 * 根据配置的单一数据库类型创建相应数据库操作方法。
	 * 
	 * @param _Are_READ_SERVER
	 *            是否为读服务器
	 * @return 未配置单一数据库类型或类型不支持时返回null
	 */
	public static IDatabase Create(Boolean _Are_READ_SERVER) {

		if (HOYIConf.SingleDBType) {
			// Matched case-sensitively after trimming: DBType is the driver's class name, as in
			// AllDatabaseType.
			IDatabase database = null;
			if (HOYIConf.DBType.trim().equals("com.mysql.jdbc.Driver")) {
				database = new MySqlDataBase(true);
			} else if (HOYIConf.DBType.trim().equals("org.sqlite.JDBC")) {
				database = new HOYISqliteDatabase();
			} else if (HOYIConf.DBType.trim().equals("oracle.jdbc.driver.OracleDriver")) {
				database = new OracleDataBase();
			}
			if (database != null) {
				// The map is filled here as well because Create can run before InitDatabase.
				// dbType is looked up from the same trimmed driver name, so "org.sqlite.JDBC"
				// gives SQLITE.
				initDatabaseType();
				database.dbType = AllDatabaseType.get(HOYIConf.DBType.trim());
				return database;
			}
		}
		return null;
	}

}
