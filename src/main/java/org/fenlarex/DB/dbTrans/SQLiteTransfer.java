/*
 * Turns entity objects into SQL text and matching DbParameter lists by reading the DbAttrANNO
 * annotation on their fields through reflection. The statement builders emit either positional ?
 * markers or @FieldName markers. The parameter builders walk the same fields with the same rules,
 * so values line up: InsertCmd pairs with AllParams over public fields, and the UpdateCmd variants
 * pair with UpdateParams or AllUpdateParams over declared fields. InitCmd and InitParams build a
 * filter clause and its values from parallel arrays. They keep name counters on the HOYICMD, so a
 * repeated column gets numbered parameters such as @age0 and @age1.
 */
package org.fenlarex.DB.dbTrans;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.fenlarex.DB.comment.DbAttrANNO;
import org.fenlarex.DB.comment.datatype;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.ctrl.HOYICMD;
import org.fenlarex.DB.ents.Entity;
import org.fenlarex.DB.model.AttField;
import org.fenlarex.DB.model.Date;
import org.fenlarex.DB.model.DbParameter;

public class SQLiteTransfer implements ITransfer{

	@Override
	public String CreateTableCmd(Entity entity, Boolean addprimkey) {
		// getFields returns public fields only, inherited ones included, so a non-public annotated
		// field never becomes a column.
		Field[] fields = entity.getClass().getFields();
		System.out.println("CLASS:"+entity.getClass());
		String fieldstr ="";
		for(int i=0;i<fields.length;i++){
			Field field = fields[i];
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
				System.out.println("AttANNONAME:"+attrANNO.FieldName()+",Identity:"+attrANNO.Identity());

			} else {
				continue;
			}
			DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);       
			fieldstr +="`"+attrANNO.FieldName()+"` ";
			// Only Int and Bigint map to INTEGER; every other datatype becomes varchar.
			if(attrANNO.type().equals(datatype.Int)||attrANNO.type().equals(datatype.Bigint)){
				fieldstr +=" INTEGER ";
			}else{
				fieldstr +=" varchar ";
			}
			fieldstr +=attrANNO.isPK()?" PRIMARY KEY " :" ";
			// SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY column, so an Identity
			// field must also be isPK with type Int or Bigint.
			fieldstr +=attrANNO.Identity()?" AUTOINCREMENT  ":" ";
			fieldstr+=",";
		}
		// Each column ends with a comma, so the last one is cut. For id (Int, PK, Identity) plus
		// name, this gives "`id`  INTEGER  PRIMARY KEY  AUTOINCREMENT  ,`name`  varchar   ". With
		// no annotated fields the body stays empty and the statement reads "(  )".
		if(fieldstr.length()>0){
			fieldstr = fieldstr.substring(0,fieldstr.length()-1);
		}
		return "CREATE TABLE IF NOT EXISTS `"+entity.get_tableName()+"` (  "+fieldstr+")";
	}



	@Override
	public String DropTableCmd(Entity entity) {
		// The table name is not quoted here and there is no IF EXISTS, so SQLite reports an error
		// when the table is missing.
		return "drop table "+entity.get_tableName();
	}



	@Override
	public String InsertCmd(Entity entity, Boolean addprimkey) {
		Field[] fields = entity.getClass().getFields();
		System.out.println("CLASS:"+entity.getClass());
		String fieldstr ="";
		String valuestr ="";
		for(int i=0;i<fields.length;i++){
			Field field = fields[i];
			if (field.isAnnotationPresent(DbAttrANNO.class)){
				DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
				System.out.println("AttANNONAME:"+attrANNO.FieldName()+",Identity:"+attrANNO.Identity());
				// An Identity column is left out unless it is the very first public field (i
				// counts all fields, annotated or not) and addprimkey is true. For fields [id
				// Identity, name, age], false gives "(name,age) values (?,?)" and true gives
				// "(id,name,age) values (?,?,?)".
				if(!attrANNO.Identity()){
					// Columns are listed by FieldName, as CreateTableCmd names them.
					fieldstr +=attrANNO.FieldName() +",";
					valuestr+="?,";
				}else{
					// addprimkey is unboxed only when an Identity field is reached, so a null
					// throws NullPointerException at that point.
					if(i==0&addprimkey){
						fieldstr +=attrANNO.FieldName() +",";
						valuestr+="?,";
					}
				}
			}
		}
		if(fieldstr.length()>0){
			fieldstr = fieldstr.substring(0,fieldstr.length()-1);
		}
		if(valuestr.length()>0){
			valuestr = valuestr.substring(0,valuestr.length()-1);
		}
		// The ? markers are positional, so AllParams must be called with the same flag to produce
		// values in this same order.
		return  "insert into "+entity.get_tableName()+" ("+fieldstr+")  values ("+valuestr+");" ;
		
	}



	@Override
	public String InsertUnIDCmd(Entity entity) {
		return InsertCmd(entity,false) ;
	}



	@Override
	public String DeleteACmd(Entity entity) {
		Field[] entityProperties = entity.getClass().getFields();
		String fields="";
		for (int i = 0 ; i < entityProperties.length ; i ++) {
			Field field = entityProperties[i];
			// 得到字段名
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
				System.out.println("AttANNONAME:"+attrANNO.FieldName()+",Identity:"+attrANNO.Identity());
				// Every annotated public field, key or not, becomes an equality test on a
				// same-named @ parameter.
				fields+=attrANNO.FieldName()+" = @" +attrANNO.FieldName()+" and ";
			}
			
		}
		// Cutting four characters removes "and " but keeps the space before it, e.g. " where id =
		// @id and name = @name ". With no annotated fields there is no where clause at all, so the
		// statement matches every row.
		fields =fields.length()>0? " where " +fields.substring(0, fields.length()-4):"";
		return "delete from "+entity.get_tableName()+fields;
	}



	@Override
	public String ExistsCmd(Entity entity) {
		// Drops the six letters of "delete" from DeleteACmd's text, so the result is "select
		// count(*) from t where ..." with the same @ parameters. This depends on DeleteACmd
		// starting with lowercase "delete".
		return "select count(*)" + DeleteACmd(entity).substring("delete".length());
	}



	@Override
	public String UpdateCmd(Entity entity) {
		// getDeclaredFields covers only fields declared on the entity's own class, of any
		// visibility; inherited fields are not included.
		Field[] entityProperties = entity.getClass().getDeclaredFields();
		String fields="";
		String primary="";
		for (Field field : entityProperties) {
			// 得到字段名
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				
				DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
				// Key fields form the where clause joined by "and"; the rest form the set list
				// joined by ", ". For id (PK), name and age this gives "update t set name = @name,
				// age = @age where id = @id ". With no key field the text ends in a bare " where
				// ".
				if(attrANNO.isPK()){
					primary+=attrANNO.FieldName()+" = @" +attrANNO.FieldName()+" and ";	
				}else{
					fields+=attrANNO.FieldName()+" = @" +attrANNO.FieldName()+", ";
				}
				
			}
			
		}
		primary =primary.length()>0? primary.substring(0, primary.length()-4):"";
		fields =fields.length()>0? fields.substring(0, fields.length()-2):"";
		
		return "update "+entity.get_tableName()+" set "+fields+" where "+primary;
	}
	@Override
	public String UpdateCmd(Entity entity, Field[] fields) {
		String[] names = new String[fields.length];
		for(int i=0;i<fields.length;i++){
			// UpdateCmd(Entity, String[]) matches FieldName, so an annotated field passes its
			// FieldName and any other field its Java name.
			DbAttrANNO attrANNO = fields[i].getAnnotation(DbAttrANNO.class);
			names[i]=attrANNO!=null?attrANNO.FieldName():fields[i].getName();
		}
		return UpdateCmd(entity,names) ;
	}
	/**
	 * Case-sensitive exact match by a linear scan; a null element in strs throws
	 * NullPointerException.
	 */
	public boolean Contained(String[] strs,String str){
		for(String string:strs){
			if(string.equals(str))return true;
		}
		return false;
	}
	@Override
	public String UpdateCmd(Entity entity, String[] attfield) {
		Field[] entityProperties = entity.getClass().getDeclaredFields();
		String fields="";
		String primary="";
		for (Field field : entityProperties) {
			// 得到字段名
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				
				DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
				if(attrANNO.isPK()){
					primary+=attrANNO.FieldName()+" = @" +attrANNO.FieldName()+" and ";	
				}else{
					if(Contained(attfield,attrANNO.FieldName()))
					fields+=attrANNO.FieldName()+" = @" +attrANNO.FieldName()+", ";
				}
				
			}
			
		}
		primary =primary.length()>0? primary.substring(0, primary.length()-4):"";
		fields =fields.length()>0? fields.substring(0, fields.length()-2):"";
		return "update "+entity.get_tableName()+" set "+fields+" where "+primary;
	}
	@Override
	public List<DbParameter> UpdateParams(Entity entity, String[] attfield) {
		List<DbParameter> parameters = new ArrayList<DbParameter>();
		// 获取实体类的所有属性，返回Field数组
		Class entityClass = entity.getClass();
		// Declared fields are read with field.get and no setAccessible, so a field this class
		// cannot access logs the error and sends an empty string as its value.
		Field[] entityProperties = entityClass.getDeclaredFields();

		// First pass: listed non-key fields. Second pass: every key field. So the set
		// values precede the key values.
		for (Field field : entityProperties) {
			DbAttrANNO attrAnno = field.getAnnotation(DbAttrANNO.class);
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
				if(!attrANNO.isPK()){
					if(Contained(attfield,attrANNO.FieldName())){
					
						// Parameter names "@FieldName" match the markers UpdateCmd(Entity,
						// String[]) writes for the same attfield list.
						DbParameter tmpparas = new DbParameter("@" + attrANNO.FieldName());
						try {
							tmpparas.Value = field.get(entity);
						} catch (Exception e) {
							Console.Error(e);
							tmpparas.Value = "";
						}
						parameters.add(tmpparas);
					}
				}
			}
			}
			for (Field field : entityProperties) {
				DbAttrANNO attrAnno = field.getAnnotation(DbAttrANNO.class);
				if (field.isAnnotationPresent(DbAttrANNO.class)) {
					DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
					if(attrANNO.isPK()){
					DbParameter tmpparas = new DbParameter("@" + attrANNO.FieldName());
					try {
						tmpparas.Value = field.get(entity);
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
	@Override
	public String UpdateCmd(Entity entity, AttField[] fields) {
		String[] names = new String[fields.length];
		for(int i=0;i<fields.length;i++){
			// Each AttField's fieldname must equal an annotation FieldName, or UpdateCmd(Entity,
			// String[]) leaves that column out.
			names[i]=fields[i].fieldname;
		}
		return UpdateCmd(entity,names) ;
	}
	@Override
	public List<DbParameter> AllParams(Entity entity, Boolean containidentity) {
		
		List<DbParameter> parameters = new ArrayList<DbParameter>();
		// 获取实体类的所有属性，返回Field数组
		Class<?> entityClass = entity.getClass();
		// The public fields, in the order InsertCmd lists them.
		Field[] entityProperties = entityClass.getFields();
		System.out.println("entityProperties.count:"+entityProperties.length);
		// 给参数数组赋值
		int i=0;
		for (Field field : entityProperties) {
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
				if(attrANNO.Identity()!=true){
					
					// Parameters get no name because they fill positional ? markers.
					DbParameter tmpparas = new DbParameter();
					try {
						tmpparas.Value = field.get(entity);
					} catch (IllegalArgumentException | IllegalAccessException e) {
						Console.Error(e);
						tmpparas.Value = "";
					}
					parameters.add(tmpparas);
					
				}else{
				
					if(i==0&containidentity){
						DbParameter tmpparas = new DbParameter();
						try {
							tmpparas.Value = field.get(entity);
						} catch (IllegalArgumentException | IllegalAccessException e) {
							Console.Error(e);
							tmpparas.Value = "";
						}
						parameters.add(tmpparas);
						
					}
				}
			} else {
				System.out.println("PRO:"+field.getName()+",Annotation.size():"+field.getDeclaredAnnotations().length);
			}
			i++;
		}
		return parameters;
	}



	public String ConAndOr(String cmdwhere, String ops){
		String tmpcmdwhere="";
		// A blank clause gets no joiner, so the first condition never starts with and/or.
		// Otherwise "&" gives " and ", "|" gives " or ", and any other text gives nothing, which
		// runs the conditions together. A null ops throws NullPointerException in the switch.
		if(cmdwhere.trim().length()<=0)return tmpcmdwhere;
		switch (ops){
			case "&":tmpcmdwhere=" and ";break;
			case "|":tmpcmdwhere=" or ";break;
			default:tmpcmdwhere="";break;				
		}
		return tmpcmdwhere;
		
	} 
	@Override
	public String InitCmd(Object[] filter, Object[] operates, Object[] values, Object[] nextops,Object[] filtertype,HOYICMD cmd) {
		String cmdwhere = "";
		String wh ="";
		String op ="";
		String nextop="";
		String paraname="";
		String filtertp="";
		Object value=null;
		int tmpxx = 0;	
		// filter, operates, values, nextops and filtertype are parallel arrays read at index i, so
		// each must hold at least filter.length entries. nextops[i] is the joiner placed before
		// condition i, which makes the first one unused.
		List<String> addedfield = cmd.addedfield == null?new ArrayList<String>():cmd.addedfield;
		for(int i=0;i<filter.length;i++){
			wh=(String)filter[i];
			op = (String)operates[i];
			nextop=(String)(i>=0?nextops[i]:"");
			value =values[i];
			filtertp= (String)filtertype[i];
			// A HOYICMD value embeds its selectCmd as a subquery and takes no numbered name.
			// InitParams copies that subquery's parameters instead.
			if(value instanceof HOYICMD ){
				switch(op){
				case "cmdin":cmdwhere+=ConAndOr(cmdwhere,nextop)+ wh+" in ("+((HOYICMD)value).selectCmd+") ";break;
				case "cmdnotin":cmdwhere+=ConAndOr(cmdwhere,nextop)+ wh+" not in ("+((HOYICMD)value).selectCmd+") ";break;
				default:break;				
				}
				
			}else if(value instanceof AttField){
				// The suffix is how many times wh was already used, counted across earlier calls
				// through cmd.addedfield. For example, the first age condition is @age0 and the
				// second is @age1. InitParams derives the same suffix from cmd.paraaddedfield.
				tmpxx=0;
				for(String string:addedfield){
					if(string.equals(wh))tmpxx++;
				}
				paraname="@" +wh+tmpxx;
				// A column-to-column comparison binds no value but still takes a name slot;
				// InitParams also records AttField filters, so later suffixes for this column
				// agree.
				addedfield.add(wh);
				switch(op){
				case "equals":
					// filtertype is compared with ==, by reference. "1" selects the date-and-time
					// format, "2" the date-only format, and any other value a plain comparison.
					if(filtertp=="1"){
						cmdwhere+=ConAndOr(cmdwhere,nextop) +"STR_TO_DATE("+wh+",'%Y/%m/%d %H:%i:%s') = STR_TO_DATE("+((AttField)value).fieldname+",'%Y/%m/%d %H:%i:%s')";
					}else if(filtertp=="2"){
						cmdwhere+=ConAndOr(cmdwhere,nextop) +"STR_TO_DATE("+wh+",'%Y/%m/%d') = STR_TO_DATE("+((AttField)value).fieldname+",'%Y/%m/%d')";
					}else{
						cmdwhere+=ConAndOr(cmdwhere,nextop)+ wh+"="+((AttField)value).fieldname;
					}
					break;
				case "except":
					if(filtertp=="1"){
						cmdwhere+=ConAndOr(cmdwhere,nextop)+"STR_TO_DATE("+wh+",'%Y/%m/%d %H:%i:%s') != STR_TO_DATE("+((AttField)value).fieldname+",'%Y/%m/%d %H:%i:%s')";
					}else if(filtertp=="2"){
						cmdwhere+=ConAndOr(cmdwhere,nextop)+"STR_TO_DATE("+wh+",'%Y/%m/%d') != STR_TO_DATE("+((AttField)value).fieldname+",'%Y/%m/%d')";
					}else{
						cmdwhere+=ConAndOr(cmdwhere,nextop)+ wh+"!="+((AttField)value).fieldname;
					}
					break;
				default:break;
				}
				
			}else{
				tmpxx=0;
				for(String string:addedfield){
					if(string.equals(wh))tmpxx++;
				}
				paraname="@" +wh+tmpxx;
				addedfield.add(wh);
				switch(op){
				// Relative date ranges apply only when filtertype is "2"; the value must then be a
				// Date, whose datetype picks a range fixed against the current date. No parameter
				// is bound, but a name slot was still taken above.
				case "indate":
				{ 
					if(filtertp=="2"){
						Date tmpdate = (Date)value;
						switch (tmpdate.datetype) {
						case TODAY:cmdwhere+=ConAndOr(cmdwhere,nextop)+"to_days("+ wh+") = to_days(now())";break;
						case YESTERDAY:cmdwhere+=ConAndOr(cmdwhere,nextop)+ "DATE_SUB(CURDATE(), INTERVAL 1 DAY) = date("+ wh+")";break;
						case BEFORE_YESTERDAY:cmdwhere+=ConAndOr(cmdwhere,nextop)+"DATE_SUB(CURDATE(), INTERVAL 2 DAY) = date("+ wh+")";break;
						case TOMORROW:cmdwhere+=ConAndOr(cmdwhere,nextop)+"DATE_SUB(CURDATE(), INTERVAL -1 DAY) = date("+ wh+")";break;
						case ONEWEEK:cmdwhere+=ConAndOr(cmdwhere,nextop)+"YEARWEEK(date_format("+ wh+",'%Y-%m-%d')) = YEARWEEK(now())";break;
						case ONEMONTH:cmdwhere+=ConAndOr(cmdwhere,nextop)+"DATE_FORMAT("+ wh+", '%Y%m') = DATE_FORMAT(CURDATE(), '%Y%m')";break;
						case ONEYEAR:cmdwhere+=ConAndOr(cmdwhere,nextop)+"DATE_FORMAT("+ wh+", '%Y') = DATE_FORMAT(CURDATE(), '%Y')";break;
						default:break;
						}
					}
				}
				break;
				case "equals":
					if(filtertp=="1"){
						cmdwhere+=ConAndOr(cmdwhere,nextop) +"STR_TO_DATE("+wh+",'%Y/%m/%d %H:%i:%s') = STR_TO_DATE("+paraname+",'%Y/%m/%d %H:%i:%s')";
					}else if(filtertp=="2"){
						cmdwhere+=ConAndOr(cmdwhere,nextop) +"STR_TO_DATE("+wh+",'%Y/%m/%d') = STR_TO_DATE("+paraname+",'%Y/%m/%d')";
					}else{
						cmdwhere+=ConAndOr(cmdwhere,nextop)+ wh+"="+paraname;
					}
					break;
				case "except":
					if(filtertp=="1"){
						cmdwhere+=ConAndOr(cmdwhere,nextop)+"STR_TO_DATE("+wh+",'%Y/%m/%d %H:%i:%s') != STR_TO_DATE("+paraname+",'%Y/%m/%d %H:%i:%s')";
					}else if(filtertp=="2"){
						cmdwhere+=ConAndOr(cmdwhere,nextop)+"STR_TO_DATE("+wh+",'%Y/%m/%d') != STR_TO_DATE("+paraname+",'%Y/%m/%d')";
					}else{
						cmdwhere+=ConAndOr(cmdwhere,nextop)+ wh+"!="+paraname;
					}
					break;
				// "-=" and "+=" produce assignment text such as ", qty=qty-@qty0", not a comparison,
				// for a set clause like the ">=" of SET below.
				case "-=":cmdwhere+=", "+ wh+"="+ wh+"-"+paraname;break;
				case "+=":cmdwhere+=", "+ wh+"="+ wh+"+"+paraname;break;
				// A single parameter sits inside the parentheses, so "in" binds one value, not a
				// list.
				case "in":cmdwhere+=ConAndOr(cmdwhere,nextop)+ wh+" in ("+paraname+")";break;
				// InitParams wraps the value as "%v%", so this is a contains match; "/" does the
				// same but adds nothing when the value is null or empty.
				case "%":cmdwhere+=ConAndOr(cmdwhere,nextop)+ wh+" like "+paraname;break;
				case "/":
					if(value!=null&&value.toString().length()>0)
					cmdwhere+=ConAndOr(cmdwhere,nextop)+ wh+" like "+paraname;break;
				case ">=":
				{	if(filtertp=="1"){
					cmdwhere+=ConAndOr(cmdwhere,nextop) +"STR_TO_DATE("+wh+",'%Y/%m/%d %H:%i:%s') >= STR_TO_DATE("+paraname+",'%Y/%m/%d %H:%i:%s')";
				}else if(filtertp=="2"){
					cmdwhere+=ConAndOr(cmdwhere,nextop) +"STR_TO_DATE("+wh+",'%Y/%m/%d') >= STR_TO_DATE("+paraname+",'%Y/%m/%d')";
				}else{
					// Without a date type this is AttField.SET: it appends the assignment ", col=@p"
					// for HOYICMD.Update, with no and/or joiner. A leading comma is removed at the end.
					cmdwhere+=", "+wh+"="+paraname;}}break;
				case "<=":
				{	
					if(filtertp=="1"){
					cmdwhere+=ConAndOr(cmdwhere,nextop) +"STR_TO_DATE("+wh+",'%Y/%m/%d %H:%i:%s') <= STR_TO_DATE("+paraname+",'%Y/%m/%d %H:%i:%s')";
				}else if(filtertp=="2"){
					cmdwhere+=ConAndOr(cmdwhere,nextop) +"STR_TO_DATE("+wh+",'%Y/%m/%d') <= STR_TO_DATE("+paraname+",'%Y/%m/%d')";
				}else{
					cmdwhere+=ConAndOr(cmdwhere,nextop)+wh+"<="+paraname;}}break;
				case ">":
				{	if(filtertp=="1"){
					cmdwhere+=ConAndOr(cmdwhere,nextop) +"STR_TO_DATE("+wh+",'%Y/%m/%d %H:%i:%s') > STR_TO_DATE("+paraname+",'%Y/%m/%d %H:%i:%s')";
				}else if(filtertp=="2"){
					cmdwhere+=ConAndOr(cmdwhere,nextop) +"STR_TO_DATE("+wh+",'%Y/%m/%d') > STR_TO_DATE("+paraname+",'%Y/%m/%d')";
				}else{
					cmdwhere+=ConAndOr(cmdwhere,nextop)+wh+">"+paraname;}}break;
				case "<":
				{if(filtertp=="1"){
					cmdwhere+=ConAndOr(cmdwhere,nextop)+"STR_TO_DATE("+wh+",'%Y/%m/%d %H:%i:%s') < STR_TO_DATE("+paraname+",'%Y/%m/%d %H:%i:%s')";
				}else if(filtertp=="2"){
					cmdwhere+=ConAndOr(cmdwhere,nextop)+"STR_TO_DATE("+wh+",'%Y/%m/%d') < STR_TO_DATE("+paraname+",'%Y/%m/%d')";
				}else{
					cmdwhere+=ConAndOr(cmdwhere,nextop)+wh+"<"+paraname;}}break;
				default:break;
				}
			}
		}
		// When the first piece is an assignment such as ", name=@name0", only the comma is
		// removed, so the text starts with " name=@name0".
		if(cmdwhere.startsWith(",")){
			cmdwhere = cmdwhere.substring(1,cmdwhere.length());
		}
		// The list is stored back so the next InitCmd call on this command continues the numbering
		// instead of starting again at 0.
		cmd.addedfield=addedfield;
		return cmdwhere;
	}



	@Override
	public List<DbParameter> InitParams(Class<?> entType, Object[] filter, Object[] operates, Object[] values,HOYICMD cmd) {
		Field[] entityProperties = entType.getDeclaredFields();
		// When cmd already holds parameters they are appended to in place, so values from earlier
		// calls stay in front.
		List<DbParameter> parameters = cmd.parameters == null?new ArrayList<DbParameter>():cmd.parameters;
		DbParameter tmpparas ;
		int tmpxx = 0;
		List<String> addedfield = cmd.paraaddedfield == null?new ArrayList<String>():cmd.paraaddedfield;
		for (Field pro : entityProperties) {
			Object[] prs = pro.getAnnotations();
			// Only the first annotation returned for a field is examined, so DbAttrANNO must be
			// that first one or the field is skipped.
			if (prs.length > 0 && prs[0] instanceof DbAttrANNO) {
				DbAttrANNO tmpattr = (DbAttrANNO) prs[0];
				// Fields drive the outer loop, so parameters come out in field order, not filter
				// order; they match InitCmd's clause by name, not by position.
				for (int i =0;i<filter.length;i++) {
					if (filter[i].equals(tmpattr.FieldName())) {
						String op =  (String)operates[i];
						Object value = values[i];
						if(value instanceof HOYICMD){
							HOYICMD tmpcmd = (HOYICMD)value;
							switch (op) {
							// A subquery's own parameters are copied so that the @ names inside
							// its selectCmd can be bound.
							case "cmdin":parameters.addAll(tmpcmd.parameters);break;
							case "cmdnotin":parameters.addAll(tmpcmd.parameters);break;
							default:break;
							}
						}else if(value instanceof AttField){
							addedfield.add(tmpattr.FieldName());
						}
						else{
							tmpxx = 0;
							for(String s:addedfield){
								if(s.equals(tmpattr.FieldName())){
									tmpxx++;
								}
							}
							// For "%" and "/" the value is wrapped for like. For example, "abc"
							// under name becomes @name0 = "%abc%". "/" skips an empty or null
							// value, just as InitCmd writes no condition for it.
							if(op.equals("%")||op.equals("/")){
								if(op.equals("/")){
									if(value!=null&&value.toString().length()>0){
										tmpparas = new DbParameter("@" + tmpattr.FieldName()+tmpxx, "%"+values[i]+"%");
										parameters.add(tmpparas);
										addedfield.add(tmpattr.FieldName());
									}
								}else{
									tmpparas = new DbParameter("@" + tmpattr.FieldName()+tmpxx, "%"+values[i]+"%");
									parameters.add(tmpparas);
									addedfield.add(tmpattr.FieldName());
								}
								
							}else{
							tmpparas = new DbParameter("@" + tmpattr.FieldName()+tmpxx, values[i]);
							parameters.add(tmpparas);
							addedfield.add(tmpattr.FieldName());
							}
						}
					}
				}
			}
		}
		// Stored back on cmd so later calls keep counting suffixes from here.
		cmd.paraaddedfield=addedfield;
		return parameters;
	}



	@Override
	public List<DbParameter> InitParams(String entType, Object[] filter, Object[] operates, Object[] values, HOYICMD cmd) {
		return null;
	}



	@Override
	public List<DbParameter> AllUpdateParams(Entity entity, Boolean containidentity) {
		List<DbParameter> parameters = new ArrayList<DbParameter>();
		// 获取实体类的所有属性，返回Field数组
		Class entityClass = entity.getClass();
		// Declared fields give named "@FieldName" parameters, one per annotated field, matching
		// the @ markers of the UpdateCmd variants.
		Field[] entityProperties = entityClass.getDeclaredFields();
		System.out.println("entityProperties.count:"+entityProperties.length);
		// 给参数数组赋值
		int i=0;
		for (Field field : entityProperties) {
			DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
			if (field.isAnnotationPresent(DbAttrANNO.class)) {
				// i is reset to 0 just before the test, so an Identity field is included whenever
				// containidentity is true, wherever it sits. A null containidentity throws
				// NullPointerException when an Identity field is reached.
				i=0;
				if(attrANNO.Identity()!=true){
						DbParameter tmpparas = new DbParameter("@" + attrANNO.FieldName());
						try {
							tmpparas.Value = field.get(entity);
						} catch (IllegalArgumentException | IllegalAccessException e) {
							Console.Error(e);
							tmpparas.Value = "";
						}
						parameters.add(tmpparas);
				}else{
					if(i==0&containidentity){
						DbParameter tmpparas = new DbParameter("@" + attrANNO.FieldName());
						try {
							tmpparas.Value = field.get(entity);
						} catch (IllegalArgumentException | IllegalAccessException e) {
							Console.Error(e);
							tmpparas.Value = "";
						}
						parameters.add(tmpparas);
						
					}
				}
			} else {
				System.out.println("PRO:"+field.getName()+",Annotation.size():"+field.getDeclaredAnnotations().length);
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
