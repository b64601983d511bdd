/*
 * Static SQL helpers: they split an alternating name and value array into its names or its values,
 * and they render a DataTable as a JSON string in which every value is a string.
 */
package org.fenlarex.DB.ctrl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.util.JSONUtils;

import org.fenlarex.DB.model.DataTable;

public class HOYISQL {
	
	
	/**
	 * 获取参数名
	 * 
	 * @param paramter
	 * @return
	 */
	public static List<String> GetNames(
			@SuppressWarnings("rawtypes") Object[] paramter) {
		// Entries at even indexes are names and entries at odd indexes are values, so {"id", 5,
		// "name", "x"} gives [id, name]. A null name entry throws NullPointerException.
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < paramter.length; i++) {
			if (i % 2 == 0)
				names.add(paramter[i].toString());
			else
				values.add(paramter[i]);
		}
		return names;
	}

	/**
	 * 获取参数值
	 * 
	 * @param paramter
	 * @return
	 */
	public static List<Object> GetObjects(
			@SuppressWarnings("rawtypes") Object[] paramter) {
		// Uses the same even and odd split as GetNames, so {"id", 5, "name", "x"} gives [5, x].
		// Name entries must still be non-null because toString is called on them.
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < paramter.length; i++) {
			if (i % 2 == 0)
				names.add(paramter[i].toString());
			else
				values.add(paramter[i]);
		}
		return values;
	}
	
	
	
	/**
	 * Returns an empty string whatever type is passed.
	 */
	public static String GetTableName(Type entityType){
		return "";
	}
	
	  public static String ToJson(DataTable dt)
	  {
		 StringBuilder JsonString=new StringBuilder();
			// A null table or one with no rows gives null rather than empty JSON.
			if (dt!=null&&dt.getRows().size()>0) { 
				// Every value, totalCount included, is written as a quoted and escaped string, e.g.
				// {"totalCount":"1","JsonData":[{"id":"5"}]}.
				JsonString.append( "{\"totalCount\":\""+dt.getRows().size()+"\",");
				JsonString.append( "\"JsonData\":[" ); 
	
				for (int i=0;i<dt.getRows().size();i++ ) { 
					JsonString.append( "{" ); 
					for(int j=0;j<dt.getColumns().size();j++){
						
						if(j<dt.getColumns().size()-1){ 
							// Appending "" turns a null cell into the text "null" before it is
							// quoted. Column names are put between quotes without escaping.
							JsonString.append( "\""+dt.getColumn(j).ColumnName+"\":" + JSONUtils.quote(dt.getRow(i).GetData(j) + "") +"," );
						} 
						else if(j==dt.getColumns().size()-1){ 
							JsonString.append( "\""+dt.getColumn(j).ColumnName+"\":" + JSONUtils.quote(dt.getRow(i).GetData(j) + "") ); 
						}
					
					}
					// Rows are separated by commas, and only the last row closes without one.
					if (i==dt.getRows().size()-1){ 
						JsonString.append( "}" ); 
					} 
					else { 
						JsonString.append( "}," ); 
					} 
				} 
				JsonString.append( "]}" );
				return JsonString.toString();
			} 
			return null;
	  }

}
