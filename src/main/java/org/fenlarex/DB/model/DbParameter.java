/*
 * Holds one named query parameter value with defaults for type, nullability and size, and is
 * Serializable. The static Add methods wrap the constructors, Add(val) giving an empty name.
 * GetDPS(Object...) reads alternating name, value arguments and returns one DbParameter per
 * distinct name.
 */
package org.fenlarex.DB.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbParameter implements Serializable{

	private static final long serialVersionUID = 1L;
	public DbParameter(){ };

	public DbParameter(Object _ParameterName)
	{
		// The name is stored by toString, so a null name throws NullPointerException.
		ParameterName=_ParameterName.toString();
	}

	public DbParameter(Object _ParameterName,Object _value)
	{
		ParameterName=_ParameterName.toString();
		Value=_value;
	}

	public DbType DbType=new DbType();
	public Boolean IsNullable=false;
	public int Size=1;
	public Object Value=null;
	public String ParameterName="";

	
	public static DbParameter Add(Object val)
	{
		return new DbParameter("",val);
	}

	public static DbParameter Add(Object _ParameterName,Object _value)
	{
		return new DbParameter(_ParameterName,_value);
	}

	public static List<DbParameter> GetDPS()
	{
		
		return new ArrayList<DbParameter>();
	}

	public static List<DbParameter> GetDPS(Object... pps)
	{
		// Later pairs with the same name replace earlier ones, and the list follows HashMap order,
		// not argument order. E.g. ("id",5,"name","x") gives two parameters; a trailing name with
		// no value is dropped. Each argument prints "0" or "1".
		Map<Object,Object> obs = new HashMap<Object,Object>();
		
		Object tmpkey="";
		Object value="";
		for(int i=0;i<pps.length;i++)
		{
			if(i%2==0)
			{
				System.out.println("0");
				tmpkey=pps[i];
			}
			else
			{
				System.out.println("1");
				value=pps[i];
				obs.put(tmpkey, value);
			}
		}
		List<DbParameter> dbs = new ArrayList<DbParameter>();
		for (Object s : obs.keySet()) {
			dbs.add(Add(s,obs.get(s)));
		}
		return dbs;
	}
}
