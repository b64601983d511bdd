/*
 * Turns a column name into FILTER conditions, optionally together with the entity class that owns
 * the column. Each builder passes a column reference, an operator token and a value to a FILTER
 * constructor. The alias variants prefix the column as "alias.field". Multi-value builders make
 * one FILTER per value and link each new filter to the previous one through Pre and PreOps ("|"
 * for any match, "&" for all must hold), then return the last filter as the head of the chain.
 * Date and DateONLY values are routed to DateTimeFILTER and DateDiffFILTER.
 */
package org.fenlarex.DB.model;

import java.util.List;

import org.fenlarex.DB.ctrl.DateDiffFILTER;
import org.fenlarex.DB.ctrl.DateTimeFILTER;
import org.fenlarex.DB.ctrl.FILTER;
import org.fenlarex.DB.ctrl.HOYICMD;

/**
 * 字段对象名称，针对表的字段，在实体化类型时在类型属性上会使用此类进行类型申明。如： Much<Person> // 表达有一个Much类型属性 AttField<String>
 * Name; //并在Person表达声明了字段 Name。
 */
public class AttField {

	private Class<?> ptablename;

	public AttField() {
	}

	public AttField(String _fieldname) {
		this.fieldname = _fieldname;
	}

	public AttField(String _fieldname, Class<?> _classname) {
		fieldname = _fieldname;

		ptablename = _classname;
	}

	/**
	 * 获取预处理表。
	 * 
	 * @return
	 */
	public Class<?> getTableClass() {
		return ptablename;
	}

	/**
	 * 获取字段所属表目标表
	 * 
	 * @return 目标表的名称
	 */
	public String getTableName() {
		// ptablename is null after the no-argument or name-only constructor, and then this call
		// throws NullPointerException.
		return ptablename.getSimpleName();
	}

	/**
	 * 字段名称
	 */
	public String fieldname;

	/**
	 * 获取字段名称
	 * 
	 * @return
	 */
	public String getFieldname() {
		return fieldname;
	}

	/**
	 * 设置字段名称
	 * 
	 * @param fieldname
	 */
	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}

	/**
	 * 返回对象即返回字段名称
	 */
	@Override
	public String toString() {
		return this.getFieldname();
	}

	public FILTER Equals_Alia(Object value, String _alias) {

		// With alias "p" and field "Name", the column reference becomes "p.Name".
		return new FILTER(_alias + "." + this.fieldname, "equals", value);

	}

	public FILTER EqualsAlia(Object value, String preAlias, String nextAlias) {

		return new FILTER(preAlias + "." + this.fieldname, "equals", value);

	}

	/**
	 * @param value
	 * @return
	 */
	public FILTER Equals(Object value) {
		return new FILTER(fieldname, "equals", value);
	}

	public FILTER Except(Object value) {
		return new FILTER(fieldname, "except", value);
	}

	public FILTER Except_Alias(Object value, String alias) {
		return new FILTER(alias + "." + this.fieldname, "except", value);
	}

	public FILTER Like(Object[] values) {
		FILTER prefilter = null;
		FILTER filter = null;

		// For values {"a","b"}, the "a" filter stands alone and the "b" filter gets Pre set to it
		// and PreOps "|". The "b" filter is returned. An empty array returns null.
		for (Object va : values) {
			filter = new FILTER(fieldname, "%", va);
			if (prefilter == null) {
				prefilter = filter;
			} else {
				filter.PreOps = "|";
				filter.Pre = prefilter;
				prefilter = filter;
			}

		}
		return filter;
	}

	public FILTER In(HOYICMD cmd) {
		FILTER prefilter = null;
		FILTER filter = null;

		// The whole command is the value of a single "cmdin" filter, not a chain.
		filter = new FILTER(fieldname, "cmdin", cmd);
		if (prefilter == null) {
			prefilter = filter;
		} else {
			filter.PreOps = "";
			filter.Pre = prefilter;
			prefilter = filter;
		}

		return filter;
	}

	public FILTER In_Alias(HOYICMD cmd, String _alias) {
		FILTER prefilter = null;
		FILTER filter = null;

		filter = new FILTER(_alias + "." + this.fieldname, "cmdin", cmd);
		if (prefilter == null) {
			prefilter = filter;
		} else {
			filter.PreOps = "";
			filter.Pre = prefilter;
			prefilter = filter;
		}

		return filter;
	}

	public FILTER InDate(DateType tp, int interval) {
		// The DateType and interval are wrapped in the model's Date. This overload is declared to
		// return FILTER, while the one-argument overload returns DateDiffFILTER.
		final Date dt = new Date(tp, interval);

		return new DateDiffFILTER(fieldname, "indate", dt);
	}

	public DateDiffFILTER InDate(DateType tp) {

		final Date dt = new Date(tp);

		return new DateDiffFILTER(fieldname, "indate", dt);
	}

	public FILTER In(Object[] values) {
		FILTER prefilter = null;
		FILTER filter = null;

		// IN is expressed as "equals" filters joined by "|". For {1,2,3} the filter for 3 is
		// returned, linked back to 2 and then to 1. An empty array returns null.
		for (Object va : values) {
			filter = new FILTER(fieldname, "equals", va);
			if (prefilter == null) {
				prefilter = filter;
			} else {
				filter.PreOps = "|";
				filter.Pre = prefilter;
				prefilter = filter;
			}
		}
		return filter;

	}

	public FILTER In(List<Object> values) {

		// A null list throws NullPointerException at toArray. Otherwise the elements are handled
		// by In(Object[]).
		Object[] obj = values.toArray();
		return In(obj);

	}

	public FILTER InENT(Object[] values) {
		FILTER prefilter = null;
		FILTER filter = null;

		// Builds the same "|" chain of "equals" filters as In(Object[]).
		for (Object va : values) {
			filter = new FILTER(fieldname, "equals", va);
			if (prefilter == null) {
				prefilter = filter;
			} else {
				filter.PreOps = "|";
				filter.Pre = prefilter;
				prefilter = filter;
			}

		}
		return filter;

	}

	public FILTER NotIn(HOYICMD cmd) {
		FILTER prefilter = null;
		FILTER filter = null;

		// Like In(HOYICMD), but with the "cmdnotin" operator.
		filter = new FILTER(fieldname, "cmdnotin", cmd);
		if (prefilter == null) {
			prefilter = filter;
		} else {
			filter.PreOps = "";
			filter.Pre = prefilter;
			prefilter = filter;
		}

		return filter;
	}

	public FILTER NotIn_Alias(HOYICMD cmd, String _alias) {
		FILTER prefilter = null;
		FILTER filter = null;

		filter = new FILTER(_alias + "." + this.fieldname, "cmdnotin", cmd);
		if (prefilter == null) {
			prefilter = filter;
		} else {
			filter.PreOps = "";
			filter.Pre = prefilter;
			prefilter = filter;
		}

		return filter;
	}

	public FILTER NotIn(List<Object> values) {

		Object[] obj = values.toArray();
		// Delegates to NotIn(Object[]), so the result is an "&" chain of "except" filters.
		return NotIn(obj);

	}

	public FILTER NotIn_Alias(Object[] values, String _alias) {
		FILTER prefilter = null;
		FILTER filter = null;
		for (Object va : values) {
			// NOT IN is expressed as "except" filters joined by "&", so every value must differ.
			// For {x,y} on alias "t", the y filter on "t.field" is returned with Pre pointing to
			// the x filter.
			filter = new FILTER(_alias + "." + this.fieldname, "except", va);
			if (prefilter == null) {
				prefilter = filter;
			} else {
				filter.PreOps = "&";
				filter.Pre = prefilter;
				prefilter = filter;
			}
		}

		return filter;
	}

	public FILTER NotIn(Object[] values) {
		FILTER prefilter = null;
		FILTER filter = null;
		for (Object va : values) {
			filter = new FILTER(fieldname, "except", va);
			if (prefilter == null) {
				prefilter = filter;
			} else {
				filter.PreOps = "&";
				filter.Pre = prefilter;
				prefilter = filter;
			}
		}

		return filter;
	}

	public FILTER Like(Object value) {
		return new FILTER(fieldname, "%", value);
	}

	public FILTER Like_Alias(Object value, String _alias) {
		return new FILTER(_alias + "." + fieldname, "%", value);
	}

	/**
	 * Same shape as Like(Object), but with the "/" operator token.
	 */
	public FILTER JLike(Object value) {
		return new FILTER(fieldname, "/", value);
	}

	public FILTER Greater(Object value) {
		// Date is checked before DateONLY. Any other value, including null, fails both instanceof
		// tests and gets a plain FILTER.
		if (value instanceof Date) {
			return new DateTimeFILTER(fieldname, ">", value);
		} else if (value instanceof DateONLY) {
			return new DateDiffFILTER(fieldname, ">", value);
		}
		return new FILTER(fieldname, ">", value);
	}

	public FILTER Greater_Alias(Object value, String alias) {
		if (value instanceof Date) {
			return new DateTimeFILTER(alias + "." + fieldname, ">", value);
		} else if (value instanceof DateONLY) {
			return new DateDiffFILTER(alias + "." + fieldname, ">", value);
		}
		return new FILTER(alias + "." + fieldname, ">", value);
	}

	public FILTER Less(Object value) {
		if (value instanceof Date) {
			return new DateTimeFILTER(fieldname, "<", value);
		} else if (value instanceof DateONLY) {
			return new DateDiffFILTER(fieldname, "<", value);
		}
		return new FILTER(fieldname, "<", value);

	}

	public FILTER Less_Alias(Object value, String _alias) {
		if (value instanceof Date) {
			return new DateTimeFILTER(_alias + "." + fieldname, "<", value);
		} else if (value instanceof DateONLY) {
			return new DateDiffFILTER(_alias + "." + fieldname, "<", value);
		}
		return new FILTER(_alias + "." + fieldname, "<", value);

	}

	public FILTER SET(Object value) {
		if (value instanceof Date) {
			// Builds a ">=" condition with the same Date/DateONLY routing as Greater.
			return new DateTimeFILTER(fieldname, ">=", value);
		} else if (value instanceof DateONLY) {
			return new DateDiffFILTER(fieldname, ">=", value);
		}
		return new FILTER(fieldname, ">=", value);
	}

}
