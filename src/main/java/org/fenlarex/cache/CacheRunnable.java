/*
 * Value supplier that Cacher calls through GotValue on a miss; this base version returns null.
 */
package org.fenlarex.cache;

public class CacheRunnable implements Runnable {
	private Object retObj;
 

	public Object getRetObj() {
		return retObj;
	}

	public void setRetObj(Object retObj) {
		this.retObj = retObj;
	}

	@Override
	public void run() {
   	}
 
	public Object GotValue(){
		return null;
	}

}
