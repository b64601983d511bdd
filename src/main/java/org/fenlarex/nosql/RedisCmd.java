/*
 * Adapts the HOYICMD command interface to Redis by forwarding Select, Update, DeleteAll and the
 * count calls to one lazily created REntityExp. Every call passes the command's EntType, and
 * Select also passes the command itself so that its parameters and openlimit shape the query.
 */
package org.fenlarex.nosql;

import java.util.List;

import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.ctrl.FILTER;
import org.fenlarex.DB.ctrl.HOYICMD;

public class RedisCmd extends HOYICMD{

	private REntityExp _eEntityExp;
	private REntityExp getRedisExp(){
		if(_eEntityExp == null){
			_eEntityExp = new REntityExp();
		}
		return _eEntityExp;
	}
	
	public int Insert(){
		return 1;
	}
	
	public int Delete(){
		return 1;
	}
	
	public int Update(FILTER... parameters){
		return getRedisExp().Update(parameters);
	}
	
	public List<?> Select(){
		return getRedisExp().Select(this.EntType,this);
	}
	
	/**
	 * First and Last each run a full Select, so each costs a complete read, and both return null
	 * on an empty result.
	 */
	public <T> T First(){
		List<?> ents = Select();
		if(ents.size()>0){
			return (T) ents.get(0);
		}
		return null;
	}
	
	public <T> T Last(){
		List<?> ents = Select();
		if(ents.size()>0){
			return (T) ents.get(ents.size() -1);
		}
		return null;
	}
	
	public int DeleteAll(){
		return getRedisExp().DeleteAll(this.EntType);
	}
	

	@Override
	public int Count(Object[]... parameter) {
		
		// Narrowing the long count to int wraps for counts above Integer.MAX_VALUE.
		return (int) LCount(parameter);
	}
	
	@Override
	public int Count(IDatabase _database, Object[]... parameter) {
		
		return (int) LCount(parameter);
	}

	public long LCount(Object[]... parameter) {
		
		return getRedisExp().Count(this.EntType);
	}
}
