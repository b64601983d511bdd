/*
 * Picks the SQL translator from the database type of the cluster's write server, and falls back to
 * MySqlTransfer for any other type.
 */
package org.fenlarex.DB.dbTrans;

import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.CLuster.DatabaseType;

/// <summary>
/// 数据库命令转化工厂
/// </summary>
public class TransFactory {

    
 private static ITransfer _Instance;
 /**
  * Keeps the first transfer it creates, so a later change of write server type does not reach
  * Instance, while Create builds a new one on each call.
  */
 public static ITransfer Instance(){
	 if(_Instance == null)
		 _Instance= Create();
	return _Instance;
 }   
    
    
    
    
    /// <summary>
    /// 按写服务器的数据库类型创建具体转换器
    /// </summary>
    public static ITransfer Create() {
    	
    		DatabaseType tps = DataBaseCluster.Get_WRITE_SERVER().dbType;
            switch (tps) {
                case SQLITE:
                    return new SQLiteTransfer();
                case MYSQL_MariaDB:
                    return new MySqlTransfer();
                case ORACLE:
                    return new OracleTransfer();
                default:
                    return new MySqlTransfer();
            }
        
    }
}
