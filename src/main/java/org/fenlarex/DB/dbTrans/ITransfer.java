/*
 * Declares the dialect-specific translator that turns an Entity into SQL text and into the
 * DbParameter lists bound to that text. Command and parameter methods come in pairs, such as
 * UpdateByCmd with UpdataByParams. Each pair has to use the same parameter names, because Entity
 * finds each name in the command to order the list and to replace the name with ?.
 */
package org.fenlarex.DB.dbTrans;

import java.lang.reflect.Field;
import java.util.List;

import org.fenlarex.DB.ctrl.HOYICMD;
import org.fenlarex.DB.ents.Entity;
import org.fenlarex.DB.model.AttField;
import org.fenlarex.DB.model.DbParameter;

public interface ITransfer {
	    
	   //将实体转化为TABLE创建命令
	    String CreateTableCmd(Entity t,Boolean is_auto);
		    
		//得到删除Table的脚本
		    String DropTableCmd(Entity t) ;
		
		    //将实体转化为添加命令
		    String InsertCmd(Entity t, Boolean forceAutoIncrement);
		    //将实体转化为不带自增属性Insert命令
		    String InsertUnIDCmd(Entity t);
		    //将实体转化为删除命令
		    String DeleteACmd(Entity t);
		    //将实体转化为Exists命令
		    String ExistsCmd(Entity t);
		    //将实体转化为更新命令
		    String UpdateCmd(Entity t);
		    //将实体转化为更新命令
		    String UpdateCmd(Entity t, Field[] flds);
		    String UpdateCmd(Entity t, AttField[] flds);
		    String UpdateCmd(Entity t, String[] flds);
		    /**
		     * modifield and byfield are meant to be passed unchanged to UpdataByParams as well, so
		     * the names in the command match the parameter list.
		     */
		    String UpdateByCmd(Entity t, List<AttField> flds, List<AttField> byfls);
		    //初始化命令
		    String InitCmd(Object[] typenames, Object[] maxlens, Object[] isprims, Object[] notnulls, Object[] comments, HOYICMD cmd) ;
		    //初始参数集合
		    List<DbParameter> InitParams(Class<?> entitycls, Object[] types, Object[] maxlens, Object[] isprims, HOYICMD cmd);
		    List<DbParameter> InitParams(String tname, Object[] types, Object[] maxlens, Object[] isprims, HOYICMD cmd);
		
		    List<DbParameter> UpdateParams(Entity t, String[] att);
		    //列出对象所有参数集合
		    List<DbParameter> AllParams(Entity t, Boolean addpk);
		    List<DbParameter> AllUpdateParams(Entity t, Boolean addpk);
		    List<DbParameter> UpdataByParams(Entity t, List<AttField> modifield, List<AttField> byfield);
}
