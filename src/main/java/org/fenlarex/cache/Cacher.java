package org.fenlarex.cache;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.lang.StringUtils;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.nosql.RedisCtrls;
import org.fenlarex.util.DateComUtils;
import org.fenlarex.util.DateUtil;

/**
 * Process-wide cache. It keeps values either in Redis or in two insertion-ordered maps kept in
 * step by key.
 */
public class Cacher { 
 
	private static Cacher instance;

	public static Cacher getInstance() {
		if (instance == null) {
			instance = new Cacher();
		} 
		return instance;
	}
	
	public static int LimitCount=10000;
	
	public static boolean LimitCache=true;
	
	public static boolean RedisUse=false;
	
	public LinkedMap keywordMap = new LinkedMap();
	
	public LinkedMap keyexpiress = new LinkedMap(); 
	
	@SuppressWarnings("unchecked")
	public <T> T Cache( String key,int extimesmil , CacheRunnable gotMethod) {
		
		// In Redis mode extimesmil is unused. Values are stored as String.valueOf, so a hit
		// returns a String whatever T is, and a null value is stored as "null".
		if(RedisUse){
			String ret=RedisCtrls.getJedis().get(key);
			
			// A blank stored value counts as a miss and is recomputed.
			if(StringUtils.isBlank(ret)){
				Object retvalue=gotMethod.GotValue();
				RedisCtrls.getJedis().set(key, String.valueOf(retvalue));
				return (T) retvalue;
			}else 
			{
				return (T)ret;
			}
		}
		else{
			// A local entry is served only while compare_date returns 0 or 1. Otherwise it is
			// recomputed and overwritten below.
			if(keywordMap.containsKey(key)&&keyexpiress.containsKey(key)){
				String extime=(String) keyexpiress.get(key);
				int ret_com=DateComUtils.compare_date(extime, DateUtil.GetCurrentDate());
				if(ret_com>-1)
				{
					Console.Info("Cached------>sgot.Key:"+key+", retvalue:"+keywordMap.get(key)+",expires:"+extime);
					return (T)keywordMap.get(key);
				}
			}
		}
		  
		if(LimitCache){
			// Once size exceeds LimitCount, one entry is dropped per insert: the oldest by
			// insertion order.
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
	public static <T> T Caches(Object prefix,String ids,int extimesmil,CacheRunnable gotMethod){
		// Key is prefix + "_" + ids, e.g. prefix "user" and ids "42" give "user_42". ClearCache
		// builds the same form.
		return (T) Cacher.getInstance().Cache(prefix+"_"+ids, extimesmil, gotMethod);
	}
	
	public Object GotValue(String key){
		if(keywordMap.containsKey(key)){
			return keywordMap.get(key);
		}
		else
		{
			return null;
		}
	}

	public void ClearCache(Object prefix,String ids){ 
		
		if(RedisUse){
			RedisCtrls.getJedis().del(prefix+"_"+ids);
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
