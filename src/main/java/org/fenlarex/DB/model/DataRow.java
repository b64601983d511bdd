/*
 * Holds one row as two parallel lists, where Data.get(i) is the value of Columns.get(i). Name
 * lookups go through getIndexByName, a linear, case-sensitive scan that returns -1 when no column
 * matches. The typed getters convert a cell through its toString form. toExEntity copies each cell
 * into a new object through String setters found by reflection.
 */
package org.fenlarex.DB.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.util.CharUT;

public class DataRow {

	public DataRow() {

	}

	/**
	 * Columns and Data must stay the same length. AddColumn appends to both lists, and setColumns
	 * appends one null to Data per column.
	 */
	private List<DataColumn> Columns = new ArrayList<DataColumn>();
	private List<Object> Data = new ArrayList<Object>();

	public List<DataColumn> getColumns() {
		return Columns;
	}

	public void setColumns(List<DataColumn> columns) {
		this.Columns = columns;
		for (int i = 0; i < columns.size(); i++) {
			Data.add(null);
		}
	}

	public List<Object> getData() {
		return Data;
	}

	public void setData(List<Object> data) {
		Data = data;
	}

	public DataColumn AddColumn(String colName, Type type) {
		DataColumn column = new DataColumn(colName, type);
		this.Columns.add(column);
		// The cell starts as a fresh Object rather than null, so GetDataStr returns that object's
		// toString instead of "".
		this.Data.add(new Object());
		return column;
	}

	public DataColumn AddColumn(String colName, Type type, Object data) {
		DataColumn column = new DataColumn(colName, type);
		this.Columns.add(column);
		this.Data.add(data);
		return column;
	}

	public DataColumn getColumn(String colName) {
		return getColumn(getIndexByName(colName));
	}

	public DataColumn getColumn(int index) {
		return getColumns().get(index);
	}

	public void SetData(String colName, Object data) {

		int index = getIndexByName(colName);
		// An unknown name is ignored silently here. SetDataBName instead passes -1 on and gets
		// false back.
		if (index >= 0) {
			Data.set(index, data);
		}

	}

	public <T> T GetData(String colName) {
		int index = getIndexByName(colName);
		if (index == -1) {
			return null;
		}
		// The cast is unchecked, so a mismatched T fails with ClassCastException at the caller's
		// assignment.
		return GetData(index);
	}

	public String GetDataStr(String colName) {
		Object object = GetData(colName);

		// A null cell and an unknown column name both yield "".
		return object == null ? "" : object.toString();

	}

	public String GetDataStrByIndex(int index) {

		Object object = GetData(index);

		return object == null ? "" : object.toString();
	}

	public <T> T GetData(int index) {
		return (T) Data.get(index);
	}

	public int GetDataInt(int index) {
		// A null cell becomes "" here, which makes parseInt throw NumberFormatException.
		return Integer.parseInt(GetDataStrByIndex(index));
	}

	public int GetDataInt(String colname) {
		return Integer.parseInt(GetDataStr(colname));
	}

	public java.lang.Float GetDataFloat(int index) {
		return java.lang.Float.parseFloat(GetDataStrByIndex(index));
	}

	public java.lang.Float GetDataFloat(String colname) {
		return java.lang.Float.parseFloat(GetDataStr(colname));
	}

	public java.lang.Boolean GetDataBoolean(int index) {
		// parseBoolean never throws: anything other than "true" (ignoring case), including "",
		// yields false.
		return java.lang.Boolean.parseBoolean(GetDataStrByIndex(index));
	}

	public java.lang.Boolean GetDataBoolean(String colname) {
		return java.lang.Boolean.parseBoolean(GetDataStr(colname));
	}

	public java.lang.Long GetDataLong(int index) {
		return java.lang.Long.parseLong(GetDataStrByIndex(index));
	}

	public java.lang.Long GetDataLong(String colname) {
		return java.lang.Long.parseLong(GetDataStr(colname));
	}

	public boolean SetData(int index, Object obj) {

		try {
			// An out-of-range index, including -1 from a failed name lookup, throws
			// IndexOutOfBoundsException, which is caught and reported as false.
			Data.set(index, obj);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	public boolean SetDataBName(String idxname, Object obj) {

		int index = getIndexByName(idxname);
		return SetData(index, obj);

	}

	public int getIndexByName(String colName) {
		int index = -1;
		for (int i = 0; i < Columns.size(); i++) {
			// When names repeat, the first match wins. A null colName throws NullPointerException.
			if (colName.equals(Columns.get(i).ColumnName)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public Object toExEntity(Class clazz) throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, NoSuchFieldException, SecurityException, NoSuchMethodException,
			IllegalArgumentException, InvocationTargetException {

		// The class needs an accessible no-argument constructor.
		Object entity = clazz.newInstance();
		for (int i = 0; i < this.Columns.size(); i++) {

			try {

				DataColumn column = this.getColumn(i);

				// 通过 set+字段名 的String类型setter赋值
				String obj = GetData(i) == null ? null : GetData(i).toString();
				Method method = entity.getClass().getMethod("set" + CharUT.Parscal(column.ColumnName), String.class);
				method.invoke(entity, obj);
			} catch (Exception ex) {
				// A missing setter or a failing call is logged and the loop moves on to the next
				// column, so the entity may come back partly filled.
				Console.Error(ex);
			}
		}

		return entity;
	}

}
