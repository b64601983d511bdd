/*
 * Static entry points that build a command object for a relational database, Redis or MongoDB.
 * Each factory records the entity class, starts an empty parameter list and stores the table name
 * that the command computes from that class. The relational factories also set an empty alias
 * before the table name is looked up, and one of them adds a cache key.
 */
package org.fenlarex.DB.ctrl;

import java.util.ArrayList;

import org.fenlarex.nosql.RedisCmd;
import org.fenlarex.nosql.mongo.MongoCmd;

public class HOYI {
	
	//关系型数据库操作
	public static <T> HOYICMD E(T t)
	{
		HOYICMD hcmd=new HOYICMD();
		// The argument must itself be a Class object such as User.class, or this cast throws
		// ClassCastException.
		hcmd.EntType=(Class<?>)t;
		hcmd.parameters=new ArrayList<>();
		hcmd.Ali("");
		hcmd.F_TableName= hcmd.GetTableName();
		return hcmd;
	}
	
	//============ CACHING SQL =========//
	public static <T> HOYICMD E(T t,String cacheKey,String...params )
	{
		HOYICMD hcmd=new HOYICMD();
		hcmd.EntType=(Class<?>)t;
		hcmd.parameters=new ArrayList<>();
		hcmd.Ali("");
		hcmd.F_TableName= hcmd.GetTableName();
		// For example, cacheKey "user" with params "1", "2" gives "user_1_2", and with no params
		// it gives "user_".
		hcmd.cachingKey=  cacheKey + "_" + JoinParams("_",params);
		
		return hcmd;
	}
	/**
	 * Adds joinstr after every element and then strips the last one, so ("_", "a", "b") becomes
	 * "a_b". A null or empty array gives "", and a null element shows up as the text "null".
	 */
	public static String  JoinParams(String joinstr,String...params ){
		String ret ="";
		if( params !=null && params.length > 0 ){
			for( String str : params ){
				ret+= str + joinstr;
			}
			if(ret.length() >0){
				if(ret.endsWith(joinstr)){
					ret = ret.substring(0,ret.length()-joinstr.length() );
				}
			}
		}
		return ret;
	}
	
	//非关系型数据库--redis操作 
	public static <T> RedisCmd R(T t)
	{
		RedisCmd rcmd=new RedisCmd();
		rcmd.EntType=(Class<?>)t;
		rcmd.parameters=new ArrayList<>();
		rcmd.F_TableName= rcmd.GetTableName();
		return rcmd;
	}
	//非关系型数据库---MongoDB
	public static <T> MongoCmd M(T t)
	{
		MongoCmd mcmd=new MongoCmd();
		mcmd.EntType=(Class<?>)t;
		mcmd.parameters=new ArrayList<>();
		mcmd.F_TableName= mcmd.GetTableName();
		return mcmd;
	}
	
	
	

}
