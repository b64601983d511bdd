/*
 * Keeps one MongoClient for the process, built on first use from the HOYIConf host, port, pool
 * size and optional credentials, and hands out databases and collections from it. Every accessor
 * goes through getMongoClient, so the settings read at that first call stay in force afterwards.
 */
package org.fenlarex.nosql.mongo;

import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenlarex.DB.conf.HOYIConf;

/**
 * Mongo执行者
 * 
 *
 */
public class HoyiMongoCluster {
	private static MongoClient _cClient;

	// 获取mongoclient
	public static MongoClient getMongoClient() {
		// Created lazily on the first call; later calls reuse the same client.
		if (_cClient == null) {
			_cClient = NewMongoClient();
		}
		return _cClient;
	}

	// 获取默认数据库
	public static DB getDatabase() {
		return getMongoClient().getDB(HOYIConf.MONGO_DBNAME);
	}

	public static DB getDatabase(String dbName) {
		return getMongoClient().getDB(dbName);
	}

	// 初始化一个mongoclient
	private static MongoClient NewMongoClient() {
		ServerAddress serverurl = new ServerAddress(HOYIConf.MONGO_HOST, HOYIConf.MONGO_PORT);
		// connectionsPerHost caps the pool size; maxWaitTime lets a caller wait up to 2000 ms for
		// a free connection before the request fails.
		MongoClientOptions clientOptions = new MongoClientOptions.Builder().connectionsPerHost(HOYIConf.MONGO_MAXCONNECT)
				.maxWaitTime(2000).build();
		// With MONGO_AUTHORITY the user is authenticated against MONGO_DBNAME, so it must be defined
		// in that database. getDatabase(dbName) reuses this same credential. Without it no
		// credential is sent.
		List<MongoCredential> lstCredentials = !HOYIConf.MONGO_AUTHORITY ? new ArrayList<MongoCredential>()
				: Arrays.asList(MongoCredential.createCredential(HOYIConf.MONGO_USERNAME, HOYIConf.MONGO_DBNAME,
						HOYIConf.MONGO_PWDS.toCharArray()));
		return new MongoClient(serverurl, lstCredentials, clientOptions);
	}

	// 获取默认数据库中的集合
	public static DBCollection getCollection(String collectname) {
		DB db = getDatabase();
		return db.getCollection(collectname);
	}

	/**
	 * Each call gives a new MEntityExp, and all of them reach Mongo through this class's single
	 * client.
	 */
	public static MEntityExp NEWMongoControls() {
		return new MEntityExp();
	}

}
