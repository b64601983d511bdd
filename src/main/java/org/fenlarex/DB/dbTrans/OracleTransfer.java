package org.fenlarex.DB.dbTrans;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.fenlarex.DB.comment.DbAttrANNO;
import org.fenlarex.DB.comment.EntityAttrANNO;
import org.fenlarex.DB.comment.datatype;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.ctrl.HOYICMD;
import org.fenlarex.DB.ents.Entity;
import org.fenlarex.DB.model.AttField;
import org.fenlarex.DB.model.Date;
import org.fenlarex.DB.model.DbParameter;

public class OracleTransfer implements ITransfer {

	/**
	 * 构建创建数据表的sql语句
	 */
	@Override
	public String CreateTableCmd(Entity entity, Boolean addprimkey) {
		// getFields returns public fields only, inherited ones included. The column order is the
		// order reflection returns them in.
		Field[] fields = entity.getClass().getFields();
		System.out.println("CLASS:"+entity.getClass());// 取得所有公共字段
		String fieldstr = "";
		String primarykey = "";
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
				System.out.println("AttANNONAME:" + attrANNO.FieldName() + ",Identity:" + attrANNO.Identity());
				// The last field marked isPK wins. The key clause uses the Java field name, not
				// FieldName.
				if (attrANNO.isPK())
					primarykey = " ,PRIMARY KEY (`" + field.getName() + "`)";
				fieldstr += "`" + attrANNO.FieldName() + "` ";
				// Decimal columns take two sizes (Prefix, suffix), for example (10,2). Every other
				// type takes the single Length.
				if (!attrANNO.type().equals(datatype.Decimal)) {
					fieldstr += attrANNO.type() + "(" + attrANNO.Length() + ")";
				} else {
					fieldstr += attrANNO.type() + "(" + attrANNO.Prefix() + "," + attrANNO.suffix() + ")";
				}
				fieldstr += attrANNO.NotNULL() ? " NOT NULL   " : " ";// 不能为空
				fieldstr += attrANNO.Identity() ? " AUTO_INCREMENT  " : " ";// 自动增长,自增
				fieldstr += " COMMENT '" + attrANNO.Comment() + "' ";
				// The comma test compares against the last public field, not the last annotated
				// one.
				if (i != fields.length - 1) {
					fieldstr += ",";
				}
			}
		}
		String entityComment = "";
		if (entity.getClass().isAnnotationPresent(EntityAttrANNO.class)) {
			EntityAttrANNO entityANNO = entity.getClass().getAnnotation(EntityAttrANNO.class);
			entityComment = " COMMENT='" + entityANNO.comment() + "' ";
		}
		// The statement uses backtick quoting, AUTO_INCREMENT and an ENGINE clause, and appends
		// the table comment only when the class carries EntityAttrANNO.
		return "CREATE TABLE IF NOT EXISTS `" + entity.get_tableName() + "` (  " + fieldstr + primarykey
				+ ") ENGINE=InnoDB  DEFAULT CHARSET=utf8  " + entityComment + ";";
	}

	@Override
	public String DropTableCmd(Entity entity) {
		return "drop table " + entity.get_tableName();
	}

	/**
	 * 构建插入sql语句
	 */
	@Override
	public String InsertCmd(Entity entity, Boolean addprimkey) {
		// Columns here must line up by position with the "?" values that AllParams produces, since
		// both rely on reflection order.
		Field[] fields = entity.getClass().getFields();// 取得所有公共字段
		System.out.println("CLASS:"+entity.getClass());
		String fieldstr = "";
		String valuestr = "";
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
				System.out.println("AttANNONAME:" + attrANNO.FieldName() + ",Identity:" + attrANNO.Identity());
				if (!attrANNO.Identity()) {
					// The column list uses the Java field name, not FieldName.
					fieldstr += field.getName() + ",";
					valuestr += "?,";
				} else if (i == 0 & addprimkey) {
					fieldstr += field.getName() + ",";
					valuestr += "?,";
				}
			}
		}
		if (fieldstr.length() > 0)
			fieldstr = fieldstr.substring(0, fieldstr.length() - 1);// 去掉最后一个 ','

		if (valuestr.length() > 0)
			valuestr = valuestr.substring(0, valuestr.length() - 1);
		// With no annotated fields the result is "insert into t ()  values ();".
		return "insert into " + entity.get_tableName() + " (" + fieldstr + ")  values (" + valuestr + ");";
	}

	@Override
	public String InsertUnIDCmd(Entity entity) {
		return this.InsertCmd(entity, false);
	}

	@Override
	public String DeleteACmd(Entity entity) {
		Field[] entityProperties = entity.getClass().getFields();
		String fields = "";
		for (int i = 0; i < entityProperties.length; i++) {
			Field field = entityProperties[i];
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
				System.out.println("AttANNONAME:" + attrANNO.FieldName() + ",Identity:" + attrANNO.Identity());
				fields += attrANNO.FieldName() + " = @" + attrANNO.FieldName() + " and ";
			}
		}
		// Cutting 4 characters removes the trailing "and " but keeps its leading space. For
		// example, "a = @a and " becomes "a = @a ".
		fields = fields.length() > 0 ? (" where " + fields.substring(0, fields.length() - 4)) : "";
		return "delete from " + entity.get_tableName() + fields;
	}

	@Override
	public String ExistsCmd(Entity entity) {
		return "select count(*)" + DeleteACmd(entity).substring("delete".length());
	}

	@Override
	public String UpdateCmd(Entity entity) {
		// getDeclaredFields covers this class only, any access level, and skips inherited fields.
		Field[] entityProperties = entity.getClass().getDeclaredFields();
		String fields = "", primary = "";
		for (Field field : entityProperties) {
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
				if (attrANNO.isPK())
					primary += attrANNO.FieldName() + " = @" + attrANNO.FieldName() + " and ";
				else
					fields += attrANNO.FieldName() + " = @" + attrANNO.FieldName() + ", ";
			}
		}
		// With no isPK field, the statement ends in " where " with no condition after it.
		primary = primary.length() > 0 ? primary.substring(0, primary.length() - 4) : "";
		fields = fields.length() > 0 ? fields.substring(0, fields.length() - 2) : "";
		return "update " + entity.get_tableName() + " set " + fields + " where " + primary;
	}

	@Override
	public String UpdateCmd(Entity entity, Field[] fields) {
		String[] names = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			names[i] = fields[i].getName();
		}
		return this.UpdateCmd(entity, names);
	}

	/**
	 * This is an exact, case-sensitive match. A null element in strs throws.
	 */
	public boolean Contained(String[] strs, String str) {
		for (String string : strs) {
			if (string.equals(str))
				return true;
		}
		return false;
	}

	@Override
	public String UpdateCmd(Entity entity, String[] attfield) {
		// attfield 更新字段
		Field[] entityProperties = entity.getClass().getDeclaredFields();
		String fields = "", primary = "";
		for (Field field : entityProperties) {
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
				// Key fields always go to the where part, whether or not they are listed in
				// attfield.
				if (attrANNO.isPK())
					primary += attrANNO.FieldName() + " = @" + attrANNO.FieldName() + " and ";
				else if (Contained(attfield, attrANNO.FieldName()))
					fields += attrANNO.FieldName() + " = @" + attrANNO.FieldName() + ", ";
			}
		}
		primary = primary.length() > 0 ? primary.substring(0, primary.length() - 4) : "";
		fields = fields.length() > 0 ? fields.substring(0, fields.length() - 2) : "";
		return "update " + entity.get_tableName() + " set " + fields + " where " + primary;
	}

	/**
	 * 获得修改参数UpdateCmd
	 */
	@Override
	public List<DbParameter> UpdateParams(Entity entity, String[] attfield) {
		// The set values come first and the identity values last, so the list follows the
		// set-then-where order of the update statement.
		List parameters = new ArrayList<DbParameter>();

		Class entityClass = entity.getClass();
		Field[] entityProperties = entityClass.getDeclaredFields();
		for (Field field : entityProperties) {
			DbAttrANNO attrAnno = field.getAnnotation(DbAttrANNO.class);// 获取属性field中的注解."DbAttrANNO"
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
				if (!attrANNO.Identity() && Contained(attfield, attrANNO.FieldName())) {
					DbParameter tmpparas = new DbParameter("@" + attrANNO.FieldName());
					try {
						// A failed read is logged and sent as an empty string rather than aborting
						// the list.
						tmpparas.Value = field.get(entity);// 获得指定对象obj中field字段的值
					} catch (Exception e) {
						Console.Error(e);
						tmpparas.Value = "";
					}
					parameters.add(tmpparas);
				}
			}
		}
		// 自增字段参数放在最后
		for (Field field : entityProperties) {
			DbAttrANNO attrAnno = field.getAnnotation(DbAttrANNO.class);// 获取属性field中的注解."DbAttrANNO"
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
				if (attrANNO.Identity()) {
					DbParameter tmpparas = new DbParameter("@" + attrANNO.FieldName());
					try {
						tmpparas.Value = field.get(entity);// 获得指定对象obj中field字段的值
					} catch (Exception e) {
						Console.Error(e);
						tmpparas.Value = "";
					}
					parameters.add(tmpparas);
				}
			}
		}
		return parameters;
	}

	/**
	 * 按AttField的字段名构建更新语句
	 */
	@Override
	public String UpdateCmd(Entity entity, AttField[] fields) {
		String[] names = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			names[i] = fields[i].fieldname;
		}
		return this.UpdateCmd(entity, names);
	}

	@Override
	public List<DbParameter> AllParams(Entity entity, Boolean containidentity) { // 获得所有参数对象
		List<DbParameter> parameters = new ArrayList<>();
		Class<?> entityClass = entity.getClass();
		// Only declared fields are read, so inherited annotated fields give no value here.
		Field[] entityProperties = entityClass.getDeclaredFields();
		System.out.println("entityProperties.count:" + entityProperties.length);

		// i counts every declared field, annotated or not. An identity value is added only when it
		// is the first declared field and containidentity is true.
		int i = 0;
		for (Field field : entityProperties) {
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
				if (!attrANNO.Identity()) {
					// These parameters have no name, so they bind by position to the "?"
					// placeholders of InsertCmd.
					DbParameter tmpparas = new DbParameter();
					try {
						tmpparas.Value = field.get(entity);// 获得指定对象obj中field字段的值
					} catch (IllegalArgumentException | IllegalAccessException e) {
						Console.Error(e);
						tmpparas.Value = "";
					}
					parameters.add(tmpparas);
				} else if (i == 0 & containidentity) {
					DbParameter tmpparas = new DbParameter();
					try {
						tmpparas.Value = field.get(entity);// 获得指定对象obj中field字段的值
					} catch (IllegalArgumentException | IllegalAccessException e) {
						Console.Error(e);
						tmpparas.Value = "";
					}
					parameters.add(tmpparas);
				}
			} else {
				System.out
						.println("PRO:" + field.getName() + ",Annotation.size():" + field.getDeclaredAnnotations().length);
			}
			i++;
		}
		return parameters;
	}

	// 返回连接关键词
	public String ConAndOr(String cmdwhere, String ops) {
		// This returns no connector for the first condition, so the clause never starts with
		// "and"/"or". Any ops other than "&" or "|" also gives "", which glues conditions
		// together.
		if (cmdwhere.trim().length() <= 0)
			return "";
		switch (ops) {
		case "&":
			return " and ";
		case "|":
			return " or ";
		}
		return "";
	}

	@Override
	public String InitCmd(Object[] filter, Object[] operates, Object[] values, Object[] nextops, Object[] filtertype,
			HOYICMD cmd) {
		String cmdwhere = "";
		String wh = "", op = "", nextop = "", paraname = "", filtertp = "";
		Object value = null;
		int tmpxx = 0;
		// The list is kept on cmd, so parameter suffixes keep counting across several calls on the
		// same command.
		List<String> addedfield = cmd.addedfield == null ? new ArrayList<String>() : cmd.addedfield;
		// filter, operates, values, nextops and filtertype are parallel arrays, and each needs at
		// least filter.length entries. Their elements are cast to String.
		for (int i = 0; i < filter.length; i++) {
			wh = (String) filter[i];
			op = (String) operates[i];
			nextop = (String) (i >= 0 ? nextops[i] : "");
			value = values[i];
			filtertp = (String) filtertype[i];
			if (value instanceof HOYICMD) {
				switch (op) {
				case "cmdin":
					// The sub-command's select text is embedded here, and InitParams adds its
					// parameters at the same point.
					cmdwhere += ConAndOr(cmdwhere, nextop) + wh + " in (" + ((HOYICMD) value).selectCmd + ") ";
					break;
				case "cmdnotin":
					cmdwhere += ConAndOr(cmdwhere, nextop) + wh + " not in (" + ((HOYICMD) value).selectCmd + ") ";
					break;
				}
			} else if (value instanceof AttField) {
				// The suffix is the number of earlier uses of the same column. The first filter on
				// "age" gives @age0 and the second gives @age1. InitParams must count the same way
				// so that names match.
				tmpxx = 0;
				for (String string : addedfield) {
					if (string.equals(wh))
						tmpxx++;
				}
				paraname = "@" + wh + tmpxx;
				// AttField filters also record the column here and in InitParams, which keeps both
				// counters in step.
				addedfield.add(wh);
				switch (op) {
				case "equals":
					if (filtertp == "1")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh
								+ ",'%Y/%m/%d %H:%i:%s') = STR_TO_DATE(" + paraname + ",'%Y/%m/%d %H:%i:%s')";
					else if (filtertp == "2")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') = STR_TO_DATE("
								+ paraname + ",'%Y/%m/%d')";
					else
						cmdwhere += ConAndOr(cmdwhere, nextop) + wh + "=" + ((AttField) value).fieldname;
					break;
				case "except":
					if (filtertp == "1")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh
								+ ",'%Y/%m/%d %H:%i:%s') != STR_TO_DATE(" + paraname + ",'%Y/%m/%d %H:%i:%s')";
					else if (filtertp == "2")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') != STR_TO_DATE("
								+ paraname + ",'%Y/%m/%d')";
					else
						cmdwhere += ConAndOr(cmdwhere, nextop) + wh + "!=" + ((AttField) value).fieldname;
					break;
				}
			} else {
				tmpxx = 0;
				for (String string : addedfield) {
					if (string.equals(wh))
						tmpxx++;
				}
				paraname = "@" + wh + tmpxx;
				addedfield.add(wh);
				switch (op) {
				case "indate":
					// Date shortcuts apply only when filtertype is "2". Otherwise nothing is
					// appended.
					if (filtertp == "2") {
						Date tmpdate = (Date) value;
						switch (tmpdate.datetype) {
						case TODAY:
							cmdwhere += ConAndOr(cmdwhere, nextop) + "to_days(" + wh + ") = to_days(now())";
							break;
						case YESTERDAY:
							cmdwhere += ConAndOr(cmdwhere, nextop) + "DATE_SUB(CURDATE(), INTERVAL 1 DAY) = date(" + wh
									+ ")";
							break;
						case BEFORE_YESTERDAY:
							cmdwhere += ConAndOr(cmdwhere, nextop) + "DATE_SUB(CURDATE(), INTERVAL 2 DAY) = date(" + wh
									+ ")";
							break;
						// Subtracting an interval of -1 day yields tomorrow's date.
						case TOMORROW:
							cmdwhere += ConAndOr(cmdwhere, nextop) + "DATE_SUB(CURDATE(), INTERVAL -1 DAY) = date(" + wh
									+ ")";
							break;
						case ONEWEEK:
							cmdwhere += ConAndOr(cmdwhere, nextop) + "YEARWEEK(date_format(" + wh
									+ ",'%Y-%m-%d')) = YEARWEEK(now())";
							break;
						case ONEMONTH:
							cmdwhere += ConAndOr(cmdwhere, nextop) + "DATE_FORMAT(" + wh
									+ ", '%Y%m') = DATE_FORMAT(CURDATE(), '%Y%m')";
							break;
						case ONEYEAR:
							cmdwhere += ConAndOr(cmdwhere, nextop) + "DATE_FORMAT(" + wh
									+ ", '%Y') = DATE_FORMAT(CURDATE(), '%Y')";
							break;
						}
					}
					break;
				case "equals":
					if (filtertp == "1")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh
								+ ",'%Y/%m/%d %H:%i:%s') = STR_TO_DATE(" + paraname + ",'%Y/%m/%d %H:%i:%s')";
					else if (filtertp == "2")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') = STR_TO_DATE("
								+ paraname + ",'%Y/%m/%d')";
					else
						cmdwhere += ConAndOr(cmdwhere, nextop) + wh + "=" + paraname;
					break;
				case "except":
					if (filtertp == "1")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh
								+ ",'%Y/%m/%d %H:%i:%s') != STR_TO_DATE(" + paraname + ",'%Y/%m/%d %H:%i:%s')";
					else if (filtertp == "2")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') != STR_TO_DATE("
								+ paraname + ",'%Y/%m/%d')";
					else
						cmdwhere += ConAndOr(cmdwhere, nextop) + wh + "!=" + paraname;
					break;
				case "-=":
					cmdwhere += ConAndOr(cmdwhere, nextop) + wh + "=" + wh + "-" + paraname;
					break;
				case "+=":
					cmdwhere += ConAndOr(cmdwhere, nextop) + wh + "=" + wh + "+" + paraname;
					break;
				case "in":
					cmdwhere += ConAndOr(cmdwhere, nextop) + wh + " in (" + paraname + ")";
					break;
				case "%":
					cmdwhere += ConAndOr(cmdwhere, nextop) + wh + " like " + paraname;
					break;
				case "/":
					// An empty or null value adds no condition, and InitParams then adds no
					// parameter.
					if (value != null && value.toString().length() > 0)
						cmdwhere += ConAndOr(cmdwhere, nextop) + wh + " like " + paraname;
					break;
				case ">=":
					if (filtertp == "1")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh
								+ ",'%Y/%m/%d %H:%i:%s') >= STR_TO_DATE(" + paraname + ",'%Y/%m/%d %H:%i:%s')";
					else if (filtertp == "2")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') >= STR_TO_DATE("
								+ paraname + ",'%Y/%m/%d')";
					else
						cmdwhere += ", " + wh + "=" + paraname;
					break;
				case "<=":
					if (filtertp == "1")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh
								+ ",'%Y/%m/%d %H:%i:%s') <= STR_TO_DATE(" + paraname + ",'%Y/%m/%d %H:%i:%s')";
					else if (filtertp == "2")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') <= STR_TO_DATE("
								+ paraname + ",'%Y/%m/%d')";
					else
						cmdwhere += ", " + wh + "=" + paraname;
					break;
				case ">":
					if (filtertp == "1")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh
								+ ",'%Y/%m/%d %H:%i:%s') > STR_TO_DATE(" + paraname + ",'%Y/%m/%d %H:%i:%s')";
					else if (filtertp == "2")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') > STR_TO_DATE("
								+ paraname + ",'%Y/%m/%d')";
					else
						cmdwhere += ConAndOr(cmdwhere, nextop) + wh + ">" + paraname;
					break;
				case "<":
					if (filtertp == "1")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh
								+ ",'%Y/%m/%d %H:%i:%s') < STR_TO_DATE(" + paraname + ",'%Y/%m/%d %H:%i:%s')";
					else if (filtertp == "2")
						cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') < STR_TO_DATE("
								+ paraname + ",'%Y/%m/%d')";
					else
						cmdwhere += ConAndOr(cmdwhere, nextop) + wh + "<" + paraname;
					break;
				}
			}
		}
		// Strips a leading comma left by the ">=" and "<=" branches when they come first.
		if (cmdwhere.startsWith(","))
			cmdwhere = cmdwhere.substring(1, cmdwhere.length());
		// The updated counter list is written back for the next call.
		cmd.addedfield = addedfield;
		return cmdwhere;
	}

	@Override
	public List<DbParameter> InitParams(Class<?> entType, Object[] filter, Object[] operates, Object[] values,
			HOYICMD cmd) {
		// Parameters follow field declaration order, not filter order. The "@name + count" names
		// are what tie them to InitCmd's placeholders.
		Field[] entityProperties = entType.getDeclaredFields();
		List<DbParameter> parameters = cmd.parameters == null ? new ArrayList<DbParameter>() : cmd.parameters;

		int tmpxx = 0;
		List<String> addedfield = cmd.paraaddedfield == null ? new ArrayList<String>() : cmd.paraaddedfield;
		for (Field pro : entityProperties) {
			Object[] prs = pro.getAnnotations();
			// A field counts only when DbAttrANNO is its first annotation.
			if (prs.length > 0 && prs[0] instanceof DbAttrANNO) {
				DbAttrANNO tmpattr = (DbAttrANNO) prs[0];
				for (int i = 0; i < filter.length; i++) {
					if (filter[i].equals(tmpattr.FieldName())) {
						String op = (String) operates[i];
						Object value = values[i];
						if (value instanceof HOYICMD) {
							HOYICMD tmpcmd = (HOYICMD) value;
							switch (op) {
							case "cmdin":
								// The sub-command's parameters must already be built, because they
								// are copied in as they stand.
								parameters.addAll(tmpcmd.parameters);
								break;
							case "cmdnotin":
								parameters.addAll(tmpcmd.parameters);
								break;
							}
						} else if (value instanceof AttField) {
							addedfield.add(tmpattr.FieldName());
						} else {
							tmpxx = 0;
							for (String s : addedfield) {
								if (s.equals(tmpattr.FieldName()))
									tmpxx++;
							}
							if (op.equals("%") || op.equals("/")) {
								if (op.equals("/")) {
									if (value != null && value.toString().length() > 0) {
										// Like values are wrapped on both sides. For example, "ab"
										// becomes "%ab%".
										DbParameter tmpparas = new DbParameter("@" + tmpattr.FieldName() + tmpxx,
												"%" + values[i] + "%");
										parameters.add(tmpparas);
										addedfield.add(tmpattr.FieldName());
									}
								} else {
									DbParameter tmpparas = new DbParameter("@" + tmpattr.FieldName() + tmpxx,
											"%" + values[i] + "%");
									parameters.add(tmpparas);
									addedfield.add(tmpattr.FieldName());
								}
							} else {
								DbParameter tmpparas = new DbParameter("@" + tmpattr.FieldName() + tmpxx, values[i]);
								parameters.add(tmpparas);
								addedfield.add(tmpattr.FieldName());
							}
						}
					}
				}
			}
		}
		cmd.paraaddedfield = addedfield;
		return parameters;
	}

	@Override
	public List<DbParameter> InitParams(String entType, Object[] filter, Object[] operates, Object[] values,
			HOYICMD cmd) {
		return null;
	}

	@Override
	public List<DbParameter> AllUpdateParams(Entity entity, Boolean containidentity) { // 获得所有更新参数对象
		List parameters = new ArrayList<DbParameter>();
		Class entityClass = entity.getClass();
		Field[] entityProperties = entityClass.getDeclaredFields();
		System.out.println("entityProperties.count:" + entityProperties.length);

		int i = 0;
		for (Field field : entityProperties) {
			DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);// 获取属性field中的注解."DbAttrANNO"
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				// i is reset for every annotated field, so the i == 0 test always holds and
				// identity values are added whenever containidentity is true.
				i = 0;
				if (!attrANNO.Identity()) {
					// Unlike AllParams, these parameters are named "@FieldName" to match the
					// placeholders built by UpdateCmd.
					DbParameter tmpparas = new DbParameter("@" + attrANNO.FieldName());
					try {
						tmpparas.Value = field.get(entity);// 获得指定对象obj中field字段的值
					} catch (IllegalArgumentException | IllegalAccessException e) {
						Console.Error(e);
						tmpparas.Value = "";
					}
					parameters.add(tmpparas);
				} else if (i == 0 & containidentity) {
					DbParameter tmpparas = new DbParameter("@" + attrANNO.FieldName());
					try {
						tmpparas.Value = field.get(entity);// 获得指定对象obj中field字段的值
					} catch (IllegalArgumentException | IllegalAccessException e) {
						Console.Error(e);
						tmpparas.Value = "";
					}
					parameters.add(tmpparas);
				}
			} else {
				System.out
						.println("PRO:" + field.getName() + ",Annotation.size():" + field.getDeclaredAnnotations().length);
			}
			i++;
		}
		return parameters;
	}

	@Override
	public String UpdateByCmd(Entity entity, List<AttField> modiField, List<AttField> byField) {
		return null;
	}

	@Override
	public List<DbParameter> UpdataByParams(Entity entity, List<AttField> modiField, List<AttField> byField) {
		return null;
	}

}
