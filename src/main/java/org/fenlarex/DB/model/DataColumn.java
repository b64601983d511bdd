/*
 * Holds one column's metadata in public fields. Defaults are nullable, not auto-increment, not
 * unique and not read-only, with MaxLength and Ordinal at -1.
 */
package org.fenlarex.DB.model;

import java.lang.reflect.Type;

public class DataColumn {
	// 缺省构造函数。
	public DataColumn() {
	}

	public DataColumn(String columnName) {
		this.ColumnName = columnName;
	}

	public DataColumn(String columnName, Type dataType) {
		this.ColumnName = columnName;
		this.DataType = dataType;
	}

	/** 是否允许为空 */
	public boolean AllowDBNull = true;
	/** 是否自增 */
	public boolean AutoIncrement = false;
	public long AutoIncrementSeed = 0;
	public long AutoIncrementStep = 1;
	/** 字段标题 */
	public String Caption = "";

	/** 字段名称 */
	public String ColumnName = "";

	/** 数据类型 */
	public Type DataType = null;

	/** 默认值 */
	public Object DefaultValue;

	/** 数据长度 */
	public int MaxLength = -1;

	public int Ordinal = -1;

	/** 是否只读 */
	public boolean ReadOnly = false;

	/**
	 * Neither constructor sets this, so it stays null until assigned.
	 */
	public DataTable Table = null;

	/** 是否唯一 */
	public boolean Unique = false;
}
