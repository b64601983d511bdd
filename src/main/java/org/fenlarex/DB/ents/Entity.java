/*
 * Base for persisted model objects: each operation asks a dialect transfer for a SQL command and
 * its named parameters, then runs the statement through the inherited execute methods. The update,
 * delete and exists paths first rewrite the named markers to JDBC ? in the order they appear in
 * the command. An optional IDatabase argument is stored on the entity first and stays in use for
 * later calls. For databases in a district-enabled cluster, Insert and DeleteD keep a Redis row
 * counter in step with the affected row count. RInsert, RDelete, MInsert and MDelete hand the
 * entity to lazily built Redis and Mongo handlers instead.
 */
package org.fenlarex.DB.ents;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONObject;

import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.Interface.baseExpert;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.ctrl.MapKeyComparator;
import org.fenlarex.DB.dbTrans.TransFactory;
import org.fenlarex.DB.model.AttField;
import org.fenlarex.DB.model.DataTable;
import org.fenlarex.DB.model.DbParameter;
import org.fenlarex.district.DistrictCtrls;
import org.fenlarex.nosql.REntityExp;
import org.fenlarex.nosql.mongo.MEntityExp;
import org.fenlarex.nosql.redis.HoyiRedisCtrls;
import org.fenlarex.nosql.redis.RedisObjects;

/// <summary>
/// 本类是model继承对象模板进库类。该类提供基于接口的数据库基本操作,只是本类是面向实体的数据库操作
/// </summary>
public abstract class Entity extends baseExpert implements IEntity{

//扩展属性
private transient Boolean _isPersisted = false;	
public Boolean get_isPersisted() {
	return _isPersisted;
}

public void set_isPersisted(Boolean _isPersisted) {
	this._isPersisted = _isPersisted;
}

private transient String _tableName;
/**
 * The name comes from the runtime class and not from a stored value: "class org.fenlarex.app.User"
 * splits on dots to "User", and a nested class keeps its "$" form, such as "Outer$Inner".
 */
public String get_tableName() {
	String[] ss=this.getClass().toString().split("\\.");
	return ss[ss.length - 1];
}

public void set_tableName(String _tableName) {
	this._tableName = _tableName;
}

private transient String _entityComment;
public String get_entityComment() {
	return _entityComment;
}
public void set_entityComment(String _entityComment) {
	this._entityComment = _entityComment;
}
//虚函数(子类实现)
public int District(){return 1;}

public boolean CREATETABLE_ENT() {
	return CREATETABLE_ENT(null,true);
}

/**
 * The command is built for the write server's type through TransFactory.Create, and any
 * non-negative result counts as success, so zero affected rows is success.
 */
public boolean CREATETABLE_ENT(IDatabase _database,boolean addprimkey) {
	    	if(_database != null) this.setDatabase(_database);
	    	String cmd = TransFactory.Create().CreateTableCmd(this,addprimkey);
	    	return this.ExecuteNounery(cmd) >= 0;    	
	    }

	    /// <summary>
	    /// 删除表格
	    /// </summary>
	    /// <param name="_database">数据库连接类</param>
	    /// <returns>是否操作成功</returns>
public boolean DROPTABLE_ENT(IDatabase _database) {
	if(_database != null) this.setDatabase(_database);
	String cmd = TransFactory.Create().DropTableCmd(this);
	    	return this.ExecuteNounery(cmd) >= 0;	    		    	
	    }
 
  /**
   * Uses getField, so only public fields, including inherited public ones, can be reached. Any
   * lookup or access failure is logged and becomes an empty string, so a missing field shows up as
   * "" rather than as an exception.
   */
  public Object GetByAttrName(String sk) {
	  try {
		  Field field = this.getClass().getField(sk);
		  	return   field.get(this);
		} catch (Exception e) {
			Console.Error(e.getMessage());
			return "";
		} 	
  }
 
	/**
	 * Keys of alias become JSON keys. Each value names a field whose first letter is upper-cased
	 * before lookup, so the entry "name" -> "userName" reads field UserName into key "name".
	 */
	public JSONObject toJson(Map<Object,Object> alias) {
		JSONObject obt = new JSONObject();
		for(Object sk : alias.keySet()){
			String paras_key = sk.toString();
			String para_val = alias.get(sk).toString();
			String parscal_value =  para_val.substring(0,1).toUpperCase() + para_val.substring(1,para_val.length());
			obt.put(paras_key,GetByAttrName(parscal_value));
		}		
		return obt;
	}
	
	
	/**
	 * Arguments are read in pairs, key then field name, so toJson("id","userId","n","name") gives
	 * the map {id=userId, n=name}. With an odd count the last key has no partner, and indexing
	 * past the end throws.
	 */
	public JSONObject toJson(String... alias) {
		
		Map<Object,Object> paralis =  new HashMap<Object,Object>();
		for(int i=0;i<alias.length;i++){
			if(i % 2 ==0)
				paralis.put(alias[i],alias[i+1]);
		}
		return this.toJson(paralis);
	}
	

	    /// <summary>
	    /// 1:主键自增,加速,2:无视主键自增,正常成员新增
	    /// </summary>
public int Insert(IDatabase _database, boolean addprimkey) {
	    	if(_database != null) this.setDatabase(_database);
	    	String cmd = TransFactory.Create().InsertCmd(this,addprimkey);
	    	
	    	List<DbParameter> parameters = 
	    			TransFactory.Instance().AllParams(this, addprimkey);
	    	
	    	Console.WriteCmd(cmd, parameters);
	    	
	    	// The insert command and its parameters go to ExecuteParamNonQuery as built, without
	    	// the ? rewrite that the update and delete paths use.
	    	int ret = this.ExecuteParamNonQuery(cmd, parameters);
	    	
    		if(this.getDatabase() != null){//是否选着了集群
    			if(this.getDatabase().cluster_key != null && this.getDatabase().cluster_key.length() > 0){
    				// The counter is raised once per inserted row: an insert that reports 3 rows
    				// calls incr three times on the same key, and the Redis handle is handed back
    				// afterwards.
    				if(this.getDatabase().parentcluster.UseDistrict_ID && ret > 0) {
	    				RedisObjects _redisObjects = HoyiRedisCtrls.NEWCS().GetRedis();
	    				for(int i= 0;i < ret;i++){
	    					_redisObjects.incr(DistrictCtrls.Get_ENT_COUNT_KEY(this.getDatabase(),this));
	    				}
	    				HoyiRedisCtrls.returnRedisres(_redisObjects);
    				}
    			}
    		}	    	
	    	return ret;
	    }	    
    /**
     * Defaults addprimkey to true; the no-argument form also keeps whatever database was set
     * earlier.
     */
    public int Insert(IDatabase _database){

    	return this.Insert(_database, true);
    }
    public int Insert(){
    	return this.Insert(null, true);
    }
    


	    /// <summary>
	    /// 生成不带自增主键的insert命令并输出,不执行
	    /// </summary>
	    /// <param name="_database">指定位置的数据库实例</param>
	    /// <returns>-1</returns>
public int InsertUnID(IDatabase _database){
	    	if(_database != null)  this.setDatabase(_database);
	    	String cmd = TransFactory.Create().InsertCmd(this,false);
	    	Console.Info(cmd);
	    	return -1;
	    }
	    
	    /// <summary>
	    ///  创建方法返回新增主键值
	    ///  <para>1.只能在ID自增属性下才可用该方法!</para>
	    ///  <para>2.Oracle 该方法无效,只能用序列额外查询ID</para>
	    /// </summary>
	    /// <param name="_database">指定位置的数据库实例</param>
	    /// <returns>返回自增主键值,若-1,则出错或新增失败</returns>
	    public  int Insert_RETURN_ID(IDatabase _database) {
	    	// A null result and the "-1" marker from Insert_RETURN_OBJID both end as -1; any other
	    	// value has to parse as an int.
	    	Object id = this.Insert_RETURN_OBJID(_database);
	    	return id == null?-1: Integer.parseInt(id.toString());
	    }
	    
	    
    /// <summary>
    /// 参考上述的Insert_RETURN_ID,但是返回Obj
    /// </summary>
    /// <param name="_database">指定位置的数据库实例</param>
    /// <returns>返回自增主键值,若-1,则出错或新增失败(-1)</returns>
    public Object Insert_RETURN_OBJID(IDatabase _database){
    	// Without a database, the write server is chosen and stored on the entity, so the insert
    	// and the following LAST_INSERT_ID query run against the same database object.
    	if(_database == null){
    		_database = DataBaseCluster.Get_WRITE_SERVER();
    		this.setDatabase(_database);
    	}    		
    	
    	int res = this.Insert(_database);
		if(res > 0){
		// Insert has already counted the row for a district database.
		// LAST_INSERT_ID is MySQL syntax. The result is returned as a string, and "-1" marks a
		// failed insert.
		return	this.ExecuteScalar("select LAST_INSERT_ID()",null).toString();
		}else{
			return "-1";//处理有误
		}
		
    }

    public int Delete(){
    	return this.DeleteD(null);
    }

    public int DeleteD(IDatabase _database) {

    	if(_database != null) this.setDatabase(_database);
    	// Parameters come from AllUpdateParams with addpk true, the same list that UpdateD and
    	// Exists build.
    	String cmd = TransFactory.Instance().DeleteACmd(this);
    	
    	List<DbParameter> parameters = TransFactory.Instance().AllUpdateParams(this, true);
    	Console.WriteCmd(cmd, parameters); 

		// The rewrite reorders the list to match where each name appears and swaps the names for
		// ?, so the command and the list are both replaced before execution.
		CMDPARAMETER com = this.TRANSDNETPATOJAVA(cmd, parameters);
		cmd = com.getCmd();
		parameters = com.getParameters();
		
    	int ret = this.ExecuteParamNonQuery(cmd, parameters);
    	
    	// The counter follows the entity's database, passed in or set earlier, as in Insert.
    	if(ret > 0 && this.getDatabase() != null)
    	if(this.getDatabase().cluster_key != null && this.getDatabase().cluster_key.length()>0){
    		if(this.getDatabase().parentcluster.UseDistrict_ID) {
				RedisObjects _redisObjects = HoyiRedisCtrls.NEWCS().GetRedis();
				// One decr per deleted row mirrors the per-row incr in Insert.
				for(int i= 0;i < ret;i++){
					_redisObjects.decr(DistrictCtrls.Get_ENT_COUNT_KEY(this.getDatabase(),this));
				}
				HoyiRedisCtrls.returnRedisres(_redisObjects);
				}
			}
    	return ret;
    }

    
    
    
public boolean Exists(){
	
	String strcmd = TransFactory.Instance().ExistsCmd(this);
	
	List<DbParameter> parameters = TransFactory.Instance().AllUpdateParams(this, true);
	Console.WriteCmd(strcmd, parameters);

	CMDPARAMETER com = this.TRANSDNETPATOJAVA(strcmd, parameters);
	strcmd = com.getCmd();
	parameters = com.getParameters();
	
	// The query runs through the static STA_ExecuteTable, and the answer is read from the first
	// cell of the first row.
	DataTable dt =  Entity.STA_ExecuteTable(strcmd, parameters, false);
	if(dt == null) return false;
	// The first cell has to be a number: "2" gives true and "0" gives false, while a null table or
	// no rows also gives false.
	if(dt.RowsCount() > 0){
		return Integer.parseInt(dt.GetData(0, 0).toString()) > 0;
	}else
		return false;

	
}
    
    
    
    /// <summary>
    /// 更新该实体
    /// </summary>
    /// <returns>操作成功的数量</returns>
    public int Update(){
    	return this.UpdateD(null);
    }
    
    /**
     * Same pipeline as DeleteD: a whole-entity command from UpdateCmd, parameters from
     * AllUpdateParams with the primary key, then the ? rewrite before execution.
     */
    public int UpdateD(IDatabase _database){
    	
    	if(_database != null) this.setDatabase(_database);

    	String cmd = TransFactory.Instance().UpdateCmd(this);
    	
    	List<DbParameter> parameters = TransFactory.Instance().AllUpdateParams(this, true);
    	Console.WriteCmd(cmd, parameters);
    	
		CMDPARAMETER com = this.TRANSDNETPATOJAVA(cmd, parameters);
		
		cmd = com.getCmd();
		
		parameters = com.getParameters();    	
	    
		return this.ExecuteParamNonQuery(cmd, parameters);
    }
    
    
    public int UpdateBy(List<AttField> modifield,List<AttField> byfield) {
    	
    	return this.UpdateBy(null, modifield,byfield);
    	
    }
    
    


    /**
     * modifield and byfield go unchanged to both UpdateByCmd and UpdataByParams, so their names
     * line up for the rewrite.
     */
    public int UpdateBy(IDatabase _database, List<AttField> modifield,List<AttField> byfield) {
    	
    	if(_database != null) this.setDatabase(_database);

    	String cmd = TransFactory.Instance().UpdateByCmd(this, modifield,byfield);
    	
    	List<DbParameter> parameters = TransFactory.Instance().UpdataByParams(this,modifield, byfield);
    	Console.WriteCmd(cmd, parameters);

		CMDPARAMETER com = this.TRANSDNETPATOJAVA(cmd, parameters);
		
		cmd = com.getCmd();
		
		parameters = com.getParameters();    	

		return this.ExecuteParamNonQuery(cmd, parameters);


    }
    
    
    //指定成员修改
    public int Update(AttField... flds) {
    	
    	return this.UpdateD(null,flds);
    }
    
/**
 * Keeps the given order: fields named A and B give {"A","B"}, and no arguments give an empty
 * array.
 */
public  String[] TRATF(AttField... flds) {
    	
    	String[] ss = new String[flds.length];
    	for( int i=0;i < flds.length;i++)
    		ss[i] =flds[i].getFieldname();
	return ss;
    }
    
    /**
     * Only the listed fields are updated. The command comes from the AttField[] overload of
     * UpdateCmd, and the parameters come from UpdateParams with the same field names taken through
     * TRATF.
     */
    public int UpdateD(IDatabase _database, AttField... flds) {

    	
    	if(_database != null) this.setDatabase(_database);

    	
    	String cmd = TransFactory.Instance().UpdateCmd(this, flds);
    	
    	List<DbParameter> parameters = TransFactory.Instance().UpdateParams(this,TRATF(flds));
    	
    	Console.WriteCmd(cmd, parameters);
		CMDPARAMETER com = this.TRANSDNETPATOJAVA(cmd, parameters);
		cmd = com.getCmd();
		parameters    = com.getParameters();
		
		return this.ExecuteParamNonQuery(cmd, parameters);
    }
    
    //将.NET 参数模型转为Java,命令中的参数名替换为 ?
    //注意:替换前需要将参数按其在命令中出现的位置排序!
   public CMDPARAMETER TRANSDNETPATOJAVA(String strccmd,List<DbParameter> parameters){
	   
	  //排序.使其于parameters参数顺序一致
	   Map keys = new HashMap();
	   // Worked case: for "update T set Name=@Name where Id=@Id" with the list [@Id, @Name], @Name
	   // is found before @Id. The list becomes [@Name, @Id] and the command "update T set Name=?
	   // where Id=?", which JDBC binds by position.
	   for(int i=0;i < parameters.size();i++){
		   DbParameter tmp = parameters.get(i);
		   // Keys are the first position of each name in the command, as a whole name that no
		   // letter, digit or underscore follows, so "@code" is not found inside "@code_hits".
		   // Sorting them gives the order the ? marks will take. Names that are absent all share
		   // index -1, and only the last of them is kept.
		   Matcher found = Pattern.compile(Pattern.quote(tmp.ParameterName) + "(?!\\w)").matcher(strccmd);
		   int tmpindex = found.find() ? found.start() : -1;
		   keys.put(tmpindex, tmp.ParameterName);
	   }
	   
	   Map<Integer,String> resultMap = sortMapByKey(keys);
	   List tmpparaa = new ArrayList();
	   
       for (Map.Entry entry : resultMap.entrySet()) {
    	   // Each sorted position is mapped back to its DbParameter by name, using the first match
    	   // in the original list.
    	   DbParameter pp = this.GetPByName((String)entry.getValue(),parameters);
   		   tmpparaa.add(pp);
       }
		parameters = tmpparaa;
	
	   
		for(int i=0;i < parameters.size();i++){
			DbParameter tmppara = parameters.get(i);
			// When the name is followed by a comma, only those occurrences are replaced, so "@Id"
			// does not touch "@IdCard,". Otherwise every whole occurrence is replaced, which leaves
			// "@IdCard" alone too.
			if(strccmd.contains(tmppara.ParameterName + ",")){
				strccmd = strccmd.replace(tmppara.ParameterName + ",","?,");
			}else{
				strccmd = strccmd.replaceAll(Pattern.quote(tmppara.ParameterName) + "(?!\\w)","?");				
			}
		}
	   Console.Info(strccmd);
	   return new CMDPARAMETER(strccmd, parameters);	   
   }
   
   

   
   /**
    * Exact, case-sensitive match on ParameterName; returns null when no entry has the name.
    */
   public DbParameter GetPByName(String pname,List<DbParameter> parameters) {
	   for(DbParameter pp : parameters) {
		   if(pp.ParameterName.equals(pname))
			   return pp;
	   }
	   return null;
   }
   
   
   /**
    * 使用 Map按key进行排序
    * @param map
    * @return
    */
   public static Map<Integer, String> sortMapByKey(Map<Integer, String> map) {
       // Null or empty input gives null, not an empty map. Otherwise the entries are copied into a
       // new TreeMap ordered by MapKeyComparator, and the input is left unchanged.
       if (map == null || map.isEmpty()) {
           return null;
       }
       Map<Integer, String> sortMap = new TreeMap<Integer, String>(
               new MapKeyComparator());
       sortMap.putAll(map);
       return sortMap;
   }   
   
    private transient String firstfield;
	private transient String secondfield;
	
	private transient boolean disctrictrl=false;
    public boolean isDisctrictrl() {
		return disctrictrl;
	}
	public void setDisctrictrl(boolean disctrictrl) {
		this.disctrictrl = disctrictrl;
	}
	public String getFirstfield() {
		return firstfield;
	}
	public void setFirstfield(String firstfield) {
		this.firstfield = firstfield;
	}
	public String getSecondfield() {
		return secondfield;
	}
	public void setSecondfield(String secondfield) {
		this.secondfield = secondfield;
	}
	/**
     * Redis与Mongo实体处理器
     */
    private REntityExp      _eEntityExp;
    private MEntityExp      _mEntityExp;
    /**
     * Created on first use and kept on the entity, so repeated RInsert and RDelete calls share one
     * handler; getMongoExp does the same for Mongo.
     */
    private REntityExp getRedisExp(){
    	if(_eEntityExp == null)
    			_eEntityExp = new REntityExp();
    	return _eEntityExp;
    }
    public int RInsert(){
    	return this.getRedisExp().InsertEnt(this);
    }
    
    public int RDelete(){
    	return this.getRedisExp().DelEnt(this);
    }
    
    private MEntityExp getMongoExp(){
    	if(_mEntityExp == null)
    		_mEntityExp = new MEntityExp();
    	return _mEntityExp;
    }
    
    public int MInsert(){
    	return this.getMongoExp().InsertEnt(this);
    }
    
    public int MDelete(){
    	return this.getMongoExp().DelEnt(this);
    }

	
	
}
