/*
 * Writes and reads string values in Redis through one of three clients, chosen on each call from
 * HOYIConf. HoyiJedisCluster is used when cluster mode is on and REDIS_CLUSTER_TYPE equals
 * "HOYI_REDIS_CLUSTER", the JedisCluster from RedisCtrls for any other cluster type, and a single
 * Jedis connection otherwise.
 */
package org.fenlarex.cache;

import org.fenlarex.DB.conf.HOYIConf;
import org.fenlarex.nosql.HoyiJedisCluster;
import org.fenlarex.nosql.RedisCtrls;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

public class RedisCacheManager {
	
	/**
	 * Only the single-node path returns the Redis reply; both cluster paths return the empty
	 * string.
	 */
	public String Cache(String _key,String _value){
		String ret="";
		if(HOYIConf.REDIS_OPEN_CLUSTER){
			if(HOYIConf.REDIS_CLUSTER_TYPE.equals("HOYI_REDIS_CLUSTER")){
				HoyiJedisCluster.set(_key, _value);
			}
			else{
				JedisCluster _cJedis=RedisCtrls.getCluster(); 
				_cJedis.set(_key, _value);
			}
			
		}else {
			Jedis _jJedis=RedisCtrls.getJedis();
			ret=_jJedis.set(_key, _value);
		} 
		return ret;
	}
	
	/**
	 * Same routing as Cache, but the key expires after _seconds seconds.
	 */
	public String Cache(String _key,String _value,int _seconds){
		String ret="";
		if(HOYIConf.REDIS_OPEN_CLUSTER){
			if(HOYIConf.REDIS_CLUSTER_TYPE.equals("HOYI_REDIS_CLUSTER")){
				HoyiJedisCluster.setex(_key, _seconds, _value);
			}
			else{
				JedisCluster _cJedis=RedisCtrls.getCluster(); 
				_cJedis.setex(_key, _seconds,_value);
			}
			
		}else {
			Jedis _jJedis=RedisCtrls.getJedis();
			ret=_jJedis.setex(_key, _seconds, _value);
		} 
		return ret;
	}
	
	public String GetCahce(String _key){
		String values="";
		if(HOYIConf.REDIS_OPEN_CLUSTER){
			if(HOYIConf.REDIS_CLUSTER_TYPE.equals("HOYI_REDIS_CLUSTER")){
				values=HoyiJedisCluster.get(_key);
			}
			else{
				JedisCluster _cJedis=RedisCtrls.getCluster(); 
				values=_cJedis.get(_key);
			}
			
		}else {
			Jedis _jJedis=RedisCtrls.getJedis();
			values=_jJedis.get(_key);
		} 
		return values;
	}
	
	
}
