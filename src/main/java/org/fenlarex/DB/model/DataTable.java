/*
 * Holds an in-memory table as a list of DataColumn and a list of DataRow, with methods to read
 * cells as typed values, filter, group, aggregate, copy values in from another table, and turn
 * rows into JSON or entities. Adding a column passes the updated Columns list to every existing
 * row, so rows see the new column. FromTable stores a source table and key fields that a later
 * JoinData(Object...) call reads, so FromTable must run first. Query and group methods build new
 * tables from the same row objects, not copies.
 */
package org.fenlarex.DB.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.ents.IEntity;

/**
 * 新的对象datatable.
 */
public class DataTable {

	private String TableName;
	/**
	 * Join source and key fields, set only by FromTable and read by JoinData(Object...); they stay
	 * null until FromTable is called.
	 */
	private DataTable ex_dt_origin;
	private String ex_originfield;
	private String ex_targetfield;

	public DataTable() {
	}

	public DataTable(String tableName) {
		setTableName(tableName);
	}

	public String getTableName() {
		return TableName;
	}

	public void setTableName(String tableName) {
		TableName = tableName;
	}
	
	/**
	 * 用于计数、分页类的查询
	 * */
	public int getCount()
	{
		// Reads the first cell of the first row as an int, e.g. "42" gives 42; no rows, a null
		// cell or non-numeric text all give -1.
		try {
			return Integer.parseInt(getRow(0).GetData(0).toString());
		} catch (Exception e) {
			return -1;
		}
	} 

	/** columns */
	private List<DataColumn> Columns = new ArrayList<DataColumn>();
	/** rows */
	private List<DataRow> Rows = new ArrayList<DataRow>();

	/**
	 * columns
	 * */
	public List<DataColumn> getColumns() {
		return Columns;
	}
	
	/**
	 * 设置指定行的数据
	 * */
	public void SetRowData(int idx,String row_colname,Object obj)
	{
		
		// SetData changes the row object held in the list, so the set and setRows calls store the
		// same objects back; an idx outside the rows throws IndexOutOfBoundsException.
		List<DataRow> dRows = this.getRows();
		DataRow dRow = dRows.get(idx);
		dRow.SetData(row_colname, obj);
		dRows.set(idx, dRow);
		this.setRows(dRows);
		
	}
	/**
	 * 按列序号设置指定行的数据
	 * */
	public void SetRowData(int idx,int row_idx,Object obj)
	{
		
		List<DataRow> dRows = this.getRows();
		DataRow dRow = dRows.get(idx);
		dRow.SetData(row_idx, obj);
		dRows.set(idx, dRow);
		this.setRows(dRows);
		
	}

	/**
	 * columns
	 * */
	public void setColumns(List<DataColumn> columns) {
		Columns = columns;
	}

	/**
	 * rows
	 * */
	public List<DataRow> getRows() {
		return Rows;
	}

	/**
	 * rows
	 * */
	public void setRows(List<DataRow> rows) {
		Rows = rows;
	}

	/** 获取第i个列 */
	public DataColumn getColumn(int i) {
		return Columns.get(i);
	}

	/** 获取列名为colname的列 */
	public DataColumn getColumn(String colname) {
		// Linear scan with a case-sensitive exact match that keeps the first hit; returns null
		// when no column matches, which ContainColumn depends on.
		DataColumn column = null;
		for (DataColumn col : this.getColumns()) {
			if (colname.equals(col.ColumnName)) {
				column = col;
				break;
			}
		}
		return column;
	}

	/** 判断colname列名是否存在 */
	public boolean ContainColumn(String colname) {
		return getColumn(colname) != null;
	}

	/** 获取第i行 */
	public DataRow getRow(int i) {
		return Rows.get(i);
	}

	/**
	 * Gives the row this table's Columns but does not add it; call AddRow to store it.
	 */
	public DataRow NewRow() {
		DataRow dataRow = new DataRow();
		dataRow.setColumns(Columns);
		return dataRow;
	}

	/** 增加一行数据 */
	public void AddRow(DataRow row) {
		// No check is made that the row's columns match the table's.
		Rows.add(row);
	}

	public void AddRows(List<DataRow> rows) {
		Rows.addAll(rows);
	}

	/** 在最后增加一列，并同步到所有行 */
	public void AddColumn(DataColumn column) {
		// Appends, then hands the updated Columns list to each existing row, logging each row's
		// column count before and after.
		Console.Info("------------" + column.ColumnName);
		Columns.add(column);
		for (DataRow row : Rows) {
			Console.Info("------------");
			Console.Info("Row.size:" + row.getColumns().size());
			row.setColumns(Columns);
			Console.Info("Row.size:" + row.getColumns().size());
		}
	}

	/** 给最后增加一列 */
	@SuppressWarnings("unchecked")
	public void AddColumn(String colName, Type type) {
		DataColumn column = new DataColumn(colName, type);
		AddColumn(column);
	}

	/**
	 * Same as AddColumn but for many columns and without logging.
	 */
	public void AddColumns(List<DataColumn> _columns) {
		Columns.addAll(_columns);
		for (DataRow row : Rows) {
			row.setColumns(Columns);
		}
	}

	/** 记录关联的源表及关联字段，供JoinData使用 */
	public DataTable FromTable(DataTable dt_origin, String originfield, String targetfield) {
		// Stores the join source for a later JoinData call and returns this for chaining, e.g.
		// dt.FromTable(src, "id", "uid").JoinData((Object) "name", "uname"). Two plain Strings
		// would pick the fixed-arity JoinData(String, String), which joins a column's values.
		ex_dt_origin = dt_origin;
		ex_originfield = originfield;
		ex_targetfield = targetfield;

		return this;
	}

	/**
	 * Columns are pairs of source column name, target column name; calling this before FromTable
	 * passes a null table and throws NullPointerException.
	 */
	public void JoinData(Object... columns) {
		JoinColumnFromTable(ex_dt_origin, ex_originfield, ex_targetfield, columns);
	}

	@SuppressWarnings("unchecked")
	public void JoinColumnFromTable(DataTable dt_origin, String originfield, String targetfield, Object... columns) {
		// For each source row, finds the first row here whose targetfield equals the source's
		// originfield value and copies each listed pair into it, adding missing target columns as
		// String. E.g. source {id:5,name:"A"}, here {uid:5}, pair ("name","uname") gives uid 5 a
		// uname of "A". Matching uses equals, so Integer 5 does not match "5"; unmatched rows are
		// skipped.
		Object tmpvalue = "";
		for (DataRow dr : dt_origin.Rows) {
			tmpvalue = dr.GetData(originfield);
			FindEqualsSet_OrinDataRow(dt_origin, dr, originfield, targetfield, tmpvalue, columns);
		}
	}

	public int RowsCount() {
		return this.getRows().size();
	}

	/**
	 * Builds one JSONObject per row with a key for each map entry. A String value names the column
	 * to read; a PFilter value transforms a cell by its express, compared case-insensitively; an
	 * unknown express gives null. Key order follows the map's iteration.
	 */
	public JSONArray toJsonArray(Map<Object, Object> alias) {
		JSONArray arr = new JSONArray();
		for (DataRow dr : this.getRows()) {

			JSONObject obt = new JSONObject();

			Object obtval = null;
			for (Object sk : alias.keySet()) {
				obtval = alias.get(sk);
				Object val = null;
				String tmpval = "";
				/** 若该类型别名带有PFilter类型数据的时候返回一组特征数据 */
				if (obtval instanceof PFilter) {
					PFilter pFilter = (PFilter) obtval;

					/** 如addpre时为原数据向左移动，即 新数值=传入value值＋原始数据 */
					if (pFilter.express.toLowerCase().equals("addpre")) {
						val = pFilter.value.toString() + dr.GetData(pFilter.name);
					} else if (pFilter.express.toLowerCase().equals("addlast")) {
						// Appends the filter value after the cell, e.g. "Bob" with "!" gives
						// "Bob!".
						val = dr.GetData(pFilter.name) + pFilter.value.toString();
					} else if (pFilter.express.toLowerCase().equals("int")) {
						val = dr.GetDataInt(pFilter.name);
					} else if (pFilter.express.toLowerCase().equals("change")) {
						val = pFilter.value;
					} else if (pFilter.express.toLowerCase().equals("trim")) {
						// Throws NullPointerException when the cell is null.
						val = dr.GetData(pFilter.name).toString().trim();
					} else if (pFilter.express.toLowerCase().equals("split")) { // 如果是用字符分割则返回数组
						tmpval = dr.GetData(pFilter.name).toString().trim();
						if (tmpval != null) {
							// String.split treats the filter value as a regex, e.g. "a,b" with ","
							// gives ["a","b"].
							String[] splitval = (tmpval + "").split(pFilter.value.toString());
							val = splitval;
						} else {
							String[] t = new String[] {};
							val = t;
						}
					} else if (pFilter.express.toLowerCase().equals("joincolumn")) {
						// Name lists columns separated by commas; each value gets the separator
						// after it and the last one is removed, e.g. columns a,b holding "x","y"
						// with "-" gives "x-y-" then "x-y".
						String[] names = pFilter.name.split(",");
						for (String _name : names) {
							tmpval += dr.GetDataStr(_name) + pFilter.value;
						}
						if (pFilter.value != null && pFilter.value.toString().length() > 0
								&& tmpval.endsWith(pFilter.value.toString())) {
							tmpval = tmpval.substring(0, tmpval.length() - pFilter.value.toString().length());
						}

						val = tmpval;
					}

				} else { // 否则默认返回此列所有数据
					// Any non-PFilter value is used by its toString as a column name.
					val = dr.GetData(obtval.toString());
				}

				obt.put(sk, val);
			}
			arr.add(obt);
		}
		return arr;
	}

	/**
	 * Even positions are JSON keys and the following odd position is a column name or PFilter; an
	 * odd-length list throws ArrayIndexOutOfBoundsException at the last key, and a repeated key
	 * keeps the later value.
	 */
	public JSONArray toJsonArray(Object... alias) {
		Map<Object, Object> paralis = new HashMap<Object, Object>();
		for (int i = 0; i < alias.length; i++) {
			if (i % 2 == 0) {
				paralis.put(alias[i], alias[i + 1]);
			}
		}
		return toJsonArray(paralis);
	}

	/**
	 * Builds JSON text by string concatenation, e.g. two rows with name "A" and "B" and alias
	 * "name" give [{"name":"A"},{"name":"B"}]; no rows give "[]". A String alias is both the key
	 * and the column, a PFilter uses its name as key; every value is quoted as a JSON string, keys
	 * are not escaped.
	 */
	public String ToJsonStr(Object... alias) {
		String ret = "";
		ret += "[";
		Object val = "";
		for (int i = 0; i < this.RowsCount(); i++) {
			ret += "{";

			DataRow tmpdr = this.getRow(i);
			for (Object obj : alias) {
				String tmpval = "";
				/** 若该类型别名带有PFilter类型数据的时候返回一组特征数据 */
				if (obj instanceof PFilter) {
					PFilter pFilter = (PFilter) obj;

					/** 如addpre时为原数据向左移动，即 新数值=传入value值＋原始数据 */
					if (pFilter.express.toLowerCase().equals("addpre")) {
						val = pFilter.value.toString() + tmpdr.GetData(pFilter.name);
					} else if (pFilter.express.toLowerCase().equals("addlast")) {
						val = tmpdr.GetData(pFilter.name) + pFilter.value.toString();
					} else if (pFilter.express.toLowerCase().equals("int")) {
						val = tmpdr.GetDataInt(pFilter.name);
					} else if (pFilter.express.toLowerCase().equals("change")) {
						val = pFilter.value;
					} else if (pFilter.express.toLowerCase().equals("trim")) {
						val = tmpdr.GetData(pFilter.name).toString().trim();
					} else if (pFilter.express.toLowerCase().equals("split")) { // 如果是用字符分割则返回数组
						tmpval = tmpdr.GetData(pFilter.name).toString().trim();
						if (tmpval != null) {
							String[] splitval = (tmpval + "").split(pFilter.value.toString());
							val = splitval;
						} else {
							String[] t = new String[] {};
							val = t;
						}
					} else if (pFilter.express.toLowerCase().equals("joincolumn")) {
						String[] names = pFilter.name.split(",");
						for (String _name : names) {
							tmpval += tmpdr.GetDataStr(_name) + pFilter.value;
						}
						if (pFilter.value != null && pFilter.value.toString().length() > 0
								&& tmpval.endsWith(pFilter.value.toString())) {
							tmpval = tmpval.substring(0, tmpval.length() - pFilter.value.toString().length());
						}

						val = tmpval;
					}

					// The (String) cast accepts only string results, so the int and split
					// expressions throw ClassCastException here.
					ret += "\"" + pFilter.name + "\":" + JSONUtils.quote((String) val + "") + ",";
				} else { // 否则默认返回此列所有数据
					ret += "\"" + obj + "\":" + JSONUtils.quote(tmpdr.GetData((String) obj) + "") + ",";
				}

			}
			// Drops the comma after the last field of this object.
			if (ret.endsWith(",")) {
				ret = ret.substring(0, ret.length() - 1);
			}
			ret += "},";
		}
		// Drops the comma after the last object.
		if (ret.endsWith(",")) {
			ret = ret.substring(0, ret.length() - 1);
		}
		ret = ret + "]";

		return ret;
	}	

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<IEntity> toExEntity(Class type)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchFieldException,
			SecurityException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {

		// Each row is converted by DataRow.toExEntity and cast to IEntity, so a type that is not
		// an IEntity throws ClassCastException.
		List<IEntity> entities = new ArrayList<IEntity>();
		System.out.println("RowsCount:" + this.Rows.size());
		for (DataRow dr : this.Rows) {
			entities.add((IEntity) dr.toExEntity(type));
		}

		return entities;
	}

	public  <T> List<T> toEntitys(Class<T> t)
	{
		
		try {
			T xT=null;
			// Needs an accessible no-arg constructor; the instance is made only so its class can
			// be passed to each row.
			xT = t.newInstance();
			
		 List<T> entities=new ArrayList<T>();
		 for (DataRow dRow : this.Rows) {
			 
			entities.add((T)dRow.toExEntity(xT.getClass()));
		    
		}
		return entities;
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | NoSuchFieldException
				| SecurityException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException e) {
			// Any reflection failure is logged and gives null, not an empty list.
			Console.Error(e);
            return null;
		}
		
		
		
	}
	
	

	/////////////////////////////// 以下是基础函数的补充
	
	
	public Object GetData(int rowidx,int colindex)
	{
		return this.getRow(rowidx).GetData(colindex);
	}

	

	public String GetDataSTR(int rowidx,int colindex)
	{
		// A null cell throws NullPointerException here.
		return this.GetData(rowidx,colindex).toString();
	}
	public String GetDataSTR(int rowidx,String colname)
	{
		return this.GetData(rowidx,colname).toString();
	}
	public double GetDataDouble(int rowidx,int colindex)
	{
		// A null cell reads as 0.0; other values are parsed from their text.
		if(this.GetData(rowidx,colindex)==null)
		{
			return 0d;
		}
		else
		{
			return Double.valueOf(this.GetData(rowidx,colindex).toString());
		}
	}

	public int GetDataINT(int rowidx,int colindex)
	{
		// Parses the cell's text, so "3.5" throws NumberFormatException and a null cell throws
		// NullPointerException.
		return Integer.valueOf(this.GetData(rowidx,colindex).toString());
	}
	public int GetDataINT(int rowidx,String colname)
	{
		return Integer.valueOf(this.GetData(rowidx,colname).toString());
	}

	public long GetDataLong(int rowidx,int colindex)
	{
		return  Long.valueOf(this.GetData(rowidx,colindex).toString()).longValue();
	}
	
	public Object GetData(int rowidx,String colname)
	{
		return this.getRow(rowidx).GetData(colname);
	}

	public float GetDataFloat(int rowidx,String colname)
	{
		// The cell must hold a String; a stored Float or Integer throws ClassCastException.
		return  Float.valueOf((String) this.getRow(rowidx).GetData(colname));
	}
	public float GetDataFloat(int rowidx,int colidx)
	{
		return  Float.valueOf((String) this.getRow(rowidx).GetData(colidx));
	}


	public String GetData_STR(int rowidx,String colname)
	{
		Object ret=this.getRow(rowidx).GetData(colname);
		
		// Unlike GetDataSTR, a null cell gives null instead of throwing.
		if(ret!=null)
		{
			return String.valueOf(ret);
		}
		else
		{
			return null;
		}
	}

	public String JoinData(String columnname)
	{
		return JoinData(columnname, ",");
	}

	/**
	 * Joins the column's values in row order, e.g. 1,2,3 with "," gives "1,2,3"; null cells become
	 * "null" and an empty table gives "". Two String arguments pick this method, not
	 * JoinData(Object...).
	 */
	public String JoinData(String columnname,String joinchar)
	{
		if(this.RowsCount()>0)
		{
			String tmpstr="";
			for(int i=0;i<this.RowsCount();i++)
			{
				tmpstr+=this.GetData(i, columnname)+joinchar;
				
			}
			if(tmpstr.endsWith(joinchar))
			{
				tmpstr=tmpstr.substring(0,tmpstr.length()-joinchar.length());
			}
			return tmpstr;
		}
		return "";
	}

	public List<Object> JoinDataToList(String columnname)
	{
		// An empty table gives null, not an empty list, which GroupBy checks for.
		if(this.RowsCount()>0)
		{
			List<Object> rets=new ArrayList<Object>();
			for(int i=0;i<this.RowsCount();i++)
			{
				rets.add(this.GetData(i, columnname));
			}
			return rets;
		}
		return null;
	}

	/**
	 * The first cell read seeds the result, so all-negative data works; no rows or no fields gives
	 * 0. E.g. rows {a:3,b:7} and {a:5,b:2} over ("a","b") give 7.
	 */
	public int Max_Int(String... fields)
	{

		String tmpfield="";
		int ret_value=0;
		int tmp_value=0;
		for (int j = 0; j < this.RowsCount(); j++) {
			for(int i=0;i<fields.length;i++)
			{
				tmpfield=fields[i];
				if(j==0&&i==0)
				ret_value=this.GetDataINT(j, tmpfield);
				else
				{
					tmp_value=this.GetDataINT(j, tmpfield);
					if(tmp_value>ret_value)ret_value=tmp_value;
				}
			}
		}
		return ret_value;
	}
	public float Max_Float(String... fields)
	{

		String tmpfield="";
		float ret_value=0;
		float tmp_value=0;
		for (int j = 0; j < this.RowsCount(); j++) {
			for(int i=0;i<fields.length;i++)
			{
				tmpfield=fields[i];
				if(j==0&&i==0)
				ret_value=this.GetDataFloat(j, tmpfield);
				else
				{
					tmp_value=this.GetDataFloat(j, tmpfield);
					if(tmp_value>ret_value)ret_value=tmp_value;
				}
			}
		}
		return ret_value;
	}
	/**
	 * Same seeding as Max_Int; for the rows above it gives 2.
	 */
	public int Min_Int(String... fields)
	{

		String tmpfield="";
		int ret_value=0;
		int tmp_value=0;
		for (int j = 0; j < this.RowsCount(); j++) {
			for(int i=0;i<fields.length;i++)
			{
				tmpfield=fields[i];
				if(j==0&&i==0)
				ret_value=this.GetDataINT(j, tmpfield);
				else
				{
					tmp_value=this.GetDataINT(j, tmpfield);
					if(tmp_value<ret_value)ret_value=tmp_value;
				}
			}
		}
		return ret_value;
	}
	public float Min_Float(String... fields)
	{
		String tmpfield="";
		float ret_value=0;
		float tmp_value=0;
		for (int j = 0; j < this.RowsCount(); j++) {
			for(int i=0;i<fields.length;i++)
			{
				tmpfield=fields[i];
				if(j==0&&i==0)
				ret_value=this.GetDataFloat(j, tmpfield);
				else
				{
					tmp_value=this.GetDataFloat(j, tmpfield);
					if(tmp_value<ret_value)ret_value=tmp_value;
				}
			}
		}
		return ret_value;
	}

	/**
	 * Adds every listed cell of every row, so the rows above give 17; int overflow wraps.
	 */
	public int Sum_Int(String... fields)
	{

		String tmpfield="";
		int ret_value=0;
		for (int j = 0; j < this.RowsCount(); j++) {
			for(int i=0;i<fields.length;i++)
			{
				tmpfield=fields[i];
				ret_value+=this.GetDataINT(j, tmpfield);
			}
		}
		return ret_value;
	}

	
	/**
	 * Returns a boxed Float, 0.0 for no rows.
	 */
	public Float Sum_Float(String... fields)
	{

		String tmpfield="";
		Float ret_value=0f;
		for (int j = 0; j < this.RowsCount(); j++) {
			for(int i=0;i<fields.length;i++)
			{
				tmpfield=fields[i];
				ret_value+=this.GetDataFloat(j, tmpfield);
			}
		}
		return ret_value;
	}

	public DataRow FindEquals(String fields,Object values)
	{

		for (int i = 0; i < this.RowsCount(); i++) {
			// Returns the first row whose non-null cell equals values; equals is type-sensitive,
			// so Integer 1 does not match Long 1 or "1", and a null values never matches.
			if(this.getRow(i).GetData(fields)!=null&&this.getRow(i).GetData(fields).equals(values))
			{
				return this.getRow(i);
			}
		}
		return null;
	}

	public Object FindEqualsGet(String fields,Object values,String gotfields)
	{
		DataRow dr=this.FindEquals(fields, values);
		if(dr!=null)
		{
			return dr.GetData(gotfields);
		}
		return null;
	}

	public int FindEqualsGet_Int(String fields,Object values,String gotfields)
	{
		// Gives 0 when no row matches or the cell is null; otherwise parses the value's text as an
		// int.
		Object resl=FindEqualsGet(fields, values, gotfields);
		if(resl!=null)
		{
			return Integer.valueOf(resl+"");
		}
		else
		{
			return 0;
		}
	}

	public String FindEqualsGet_Str(String fields,Object values,String gotfields)
	{
		// Gives "" when no row matches or the cell is null.
		Object resl=FindEqualsGet(fields, values, gotfields);
		if(resl!=null)
		{
			return resl+"";
		}
		else
		{
			return "";
		}
	}

	/**
	 * Setparas are column, value pairs written to the first matching row only, adding missing
	 * columns to the whole table as String. Returns 1 if a row was found, 0 otherwise; an
	 * odd-length list throws ArrayIndexOutOfBoundsException.
	 */
	public int FindEqualsSet(String findfields,Object findvalues,Object... setparas)
	{
		DataRow dr=this.FindEquals(findfields, findvalues);
		if(dr!=null)
		{
			for(int i=0;i<setparas.length;i++)
			{
				if(i%2==0)
				{
					String tmpkey=setparas[i].toString();
					Object tmpvalue=setparas[i+1];
					
					if(!this.ContainColumn(tmpkey))
					{
						this.AddColumn(tmpkey, String.class);
					}
					dr.SetData(tmpkey, tmpvalue);
					
				}
			}
			return 1;
		}
		else
		{
			return 0;
		}
		
	}

	public int FindEqualsSet_OrinTable(DataTable dt_origin,String origfield,String targetfield,Object findvalues,Object... setparas)
	{
		DataRow dr=this.FindEquals(targetfield, findvalues);
		// Both tables are searched with the same findvalues; if the target row exists but no
		// source row matches, dr_orgin is null and reading from it throws NullPointerException.
		DataRow dr_orgin=dt_origin.FindEquals(origfield, findvalues);
		if(dr!=null)
		{
			for(int i=0;i<setparas.length;i++)
			{
				if(i%2==0)
				{
					String orinkey=setparas[i].toString();
					String targetkey=setparas[i+1].toString();
					Object tmpvalue=dr_orgin.GetData(orinkey);
					
					if(!this.ContainColumn(targetkey))
					{
						this.AddColumn(targetkey, String.class);
					}
					dr.SetData(targetkey, tmpvalue);
				}
			}
			return 1;
		}
		else
		{
			return 0;
		}
	}

	public int FindEqualsSet_OrinDataRow(DataTable dt_origin,DataRow dr_orgin,String origfield,String targetfield,Object findvalues,Object... setparas)
	{
		// Like FindEqualsSet_OrinTable, but values are read from the given source row, so no
		// second lookup can fail.
		DataRow dr=this.FindEquals(targetfield, findvalues);
		if(dr!=null)
		{
			for(int i=0;i<setparas.length;i++)
			{
				if(i%2==0)
				{
					String orinkey=setparas[i].toString();
					String targetkey=setparas[i+1].toString();
					Object tmpvalue=dr_orgin.GetData(orinkey);
					
					if(!this.ContainColumn(targetkey))
					{
						this.AddColumn(targetkey, String.class);
					}
					dr.SetData(targetkey, tmpvalue);
				}
			}
			return 1;
		}
		else
		{
			return 0;
		}
	}

	public List<DataRow> FindByField(String field,Object values)
	{
		List<DataRow> drs= new ArrayList<DataRow>();
		for (DataRow dataRow : this.getRows()) {
			// Compares the cell's string form with equals, so values must be a String to match
			// anything.
			if(dataRow.GetDataStr(field).equals(values))
			{
				drs.add(dataRow);
			}
		}
		return drs;
	}

	public DataTable QueryToTable(DataTable original,String field,String values)
	{
		// Filters only the original argument; the result holds the same row objects.
		return QueryExpressToTable(original, field, "equals", values);
	}

	/**
	 * "equals" and "==" compare the cell's string form; ">", ">=", "<" and "<=" compare it as a
	 * float with values parsed by Float.valueOf, e.g. ">" with "10" keeps 10.5 but not 10. An
	 * unknown express gives a table with columns and no rows.
	 */
	public DataTable QueryExpressToTable(DataTable original,String field,String express,String values)
	{
		DataTable dt = new DataTable();
		dt.AddColumns(original.getColumns());
		for (DataRow dr:original.getRows()) {
			if(express.equals("equals"))
			{
				if(dr.GetDataStr(field).equals(values))
				{
					dt.AddRow(dr);
				}
			}
			else if(express.equals("=="))
			{
				if(dr.GetDataStr(field).equals(values))
				{
					dt.AddRow(dr);
				}
			}
			else if(express.equals(">"))
			{
				if(dr.GetDataFloat(field)>Float.valueOf(values))
				{
					dt.AddRow(dr);
				}
			}
			else if(express.equals(">="))
			{
				if(dr.GetDataFloat(field)>=Float.valueOf(values))
				{
					dt.AddRow(dr);
				}
			}
			else if(express.equals("<"))
			{
				if(dr.GetDataFloat(field)<Float.valueOf(values))
				{
					dt.AddRow(dr);
				}
			}
			else if(express.equals("<="))
			{
				if(dr.GetDataFloat(field)<=Float.valueOf(values))
				{
					dt.AddRow(dr);
				}
			}
			
		}
		return dt;
	}

	public DataTable QueryInToTable(DataTable original,String field,List<Object> vfilters)
	{
		DataTable dt = new DataTable();
		dt.AddColumns(original.getColumns());
		for (DataRow dr:original.getRows()) {
			Object vk =dr.GetData(field);
				// List.contains uses equals, so matching is type-sensitive as in FindEquals.
				if(vfilters.contains(vk))
				{
					dt.AddRow(dr);
				}
		}
		return dt;
	}

	/**
	 * Maps each distinct value of the column to a table of its rows, matched by string form, e.g.
	 * values A,B,A give keys A and B with A holding two rows. Every row runs a full filter, so a
	 * repeated value rebuilds and replaces its table; a null cell throws NullPointerException at
	 * toString.
	 */
	public Map<Object,DataTable> GroupBy(String fieldName)
	{
		Map<Object,DataTable> subtable= new HashMap<Object,DataTable>();
		
		List<Object> fieldvalues= this.JoinDataToList(fieldName);
		if (fieldvalues == null) {
			return subtable;
		}
		for (Object okey : fieldvalues) {
			DataTable tempdt=this.QueryExpressToTable(this, fieldName, "==", okey.toString())	;
			subtable.put(okey, tempdt);
		}

		return subtable;
	}

	@Override
	public String toString()
	{
		String strcol="";
		for (DataColumn column : Columns) {
			strcol+=column.ColumnName+",";
		}
		
		// E.g. "TableName:t\nROWS:[2]\nCOLUMNS:[2,id,name,]", each column name followed by a
		// comma.
		return "TableName:"+TableName+"\nROWS:["+Rows.size()+"]\nCOLUMNS:["+Columns.size()+","+strcol+"]";
	}
	

}
