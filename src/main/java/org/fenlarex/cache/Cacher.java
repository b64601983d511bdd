/*
 * Cache(key, expiry, supplier) looks the key up and, on a miss, gets a value from the
 * CacheRunnable's GotValue and stores it. With RedisUse the value lives in Redis as text;
 * otherwise it goes in keywordMap, with its expiry time in keyexpiress. Caches and Clear are
 * static shortcuts that build the key as prefix + "_" + ids, e.g. "user" and "42" give "user_42".
 */
package org.fenlarex.cache;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.lang.StringUtils;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.nosql.RedisCtrls;
import org.fenlarex.util.DateComUtils;
import org.fenlarex.util.DateUtil;

import redis.clients.jedis.Jedis;

/**
 * Process-wide cache. It keeps values either in Redis or in two insertion-ordered maps kept in
 * step by key; the methods that touch the maps are synchronized, as threads share the instance.
 */
public class Cacher { 
 
	private static Cacher instance;

	public static synchronized Cacher getInstance() {
		if (instance == null) {
			instance = new Cacher();
		} 
		return instance;
	}
	
	/**
	 * When LimitCache is on and the map holds more than this many keys, the oldest inserted key is
	 * dropped from both maps before the new value goes in.
	 */
	public static int LimitCount=10000;
	
	public static boolean LimitCache=true;
	
	public static boolean RedisUse=false;
	
	public LinkedMap keywordMap = new LinkedMap();
	
	public LinkedMap keyexpiress = new LinkedMap(); 
	
	@SuppressWarnings("unchecked")
	public synchronized <T> T Cache( String key,long extimesmil , CacheRunnable gotMethod) {
		
		if(RedisUse){
			// One connection per call, closed when the call ends.
			Jedis jedis=RedisCtrls.getJedis();
			try {
				String ret=jedis.get(key);
				
				// A blank reply (null or whitespace) counts as a miss. The supplier's result is
				// stored via String.valueOf, so null is stored as "null", and this path sets no
				// expiry.
				if(StringUtils.isBlank(ret)){
					Object retvalue=gotMethod.GotValue();
					jedis.set(key, String.valueOf(retvalue));
					return (T) retvalue;
				}else 
				{
					// A hit returns the stored String, so on Redis hits T must accept a String.
					return (T)ret;
				}
			} finally {
				RedisCtrls.returnResource(jedis);
			}
		}
		else{
			if(keywordMap.containsKey(key)&&keyexpiress.containsKey(key)){
				String extime=(String) keyexpiress.get(key);
				int ret_com=DateComUtils.compare_date(extime, DateUtil.GetCurrentDate());
				// A comparison result of 0 or more counts as not yet expired; an expired entry
				// falls through and is computed again.
				if(ret_com>-1)
				{
					Console.Info("Cached------>sgot.Key:"+key+", retvalue:"+keywordMap.get(key)+",expires:"+extime);
					return (T)keywordMap.get(key);
				}
			}
		}
		  
		// Only the in-memory path reaches here, because both Redis branches return.
		if(LimitCache){
			if(keywordMap.size()>LimitCount){
				ClearExpiredData();
				Object limitkey=keywordMap.firstKey();
				keywordMap.remove(limitkey);
				keyexpiress.remove(limitkey);
			}
		}
		
		Object retvalue=gotMethod.GotValue();
		keywordMap.put(key, retvalue);
		keyexpiress.put(key, DateUtil.AddMillions(extimesmil));
		
		Console.Info("Cached------>set.Key:"+key+", retvalue:"+retvalue+",expires:"+extimesmil);
		
		return (T)retvalue;
	}
	
	public void ClearExpiredData(){
		
	}
	
	
	@SuppressWarnings("unchecked")
	public static <T> T Caches(Object prefix,String ids,long extimesmil,CacheRunnable gotMethod){
		return (T) Cacher.getInstance().Cache(prefix+"_"+ids, extimesmil, gotMethod);
	}
	
	public synchronized Object GotValue(String key){
		if(keywordMap.containsKey(key)){
			return keywordMap.get(key);
		}
		else
		{
			return null;
		}
	}

	public synchronized void ClearCache(Object prefix,String ids){ 
		
		if(RedisUse){
			Jedis jedis=RedisCtrls.getJedis();
			jedis.del(prefix+"_"+ids);
			RedisCtrls.returnResource(jedis);
		}else {
			String key=prefix+"_"+ids; 
			if(keywordMap.containsKey(key)){
				keywordMap.remove(key);
			} 
			if(keyexpiress.containsKey(key)){
				keyexpiress.remove(key);
			} 
		}
	}
	
	public static void Clear(Object prefix,String ids){
		Cacher.getInstance().ClearCache(prefix, ids);
	}
	

}
