/*
 * Static registry of lists by cache id; CacheEntity replaces any list already stored under the id
 * and always returns true.
 */
package org.fenlarex.cache;

import java.util.HashMap;
import java.util.List;

public class HoyiCacheUtils {
	
	public static HashMap<String, List<?>> entitys=new HashMap<String,List<?>>();
	
	public static boolean CacheEntity(String cacheid,List<?> objs){
		if(entitys.containsKey(cacheid)){
			entitys.remove(cacheid);
		}
		entitys.put(cacheid, objs);
		return true;
	}

	
	public static boolean ContainCache(String cacheid){
		return entitys.containsKey(cacheid);
	}
	
	public static List<?> GetCache(String cacheid){
		return entitys.get(cacheid);
	}
}
