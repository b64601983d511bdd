/*
 * Writes debug, SQL and error messages to standard output and to an SLF4J logger, with every write
 * gated by the static HOYIConf switches. OpenDebug controls console output of info and SQL text,
 * OpenError controls console output of errors, and OpenLog controls the logger. The opentimelog
 * flag is shared by all methods and decides whether a millisecond timestamp is put in front of
 * each message.
 */
package org.fenlarex.DB.ctrl;

import java.util.List;

import org.fenlarex.DB.conf.HOYIConf;
import org.fenlarex.DB.model.DbParameter;
import org.fenlarex.util.DateUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 显示信息
 *
 */
public class Console {
	
	static Logger Log = LoggerFactory.getLogger(Console.class);

	/**
	 * Shared static switch: when true, Info and both Error methods put the current millisecond
	 * time before the message.
	 */
	public static boolean opentimelog=true;
	
	
	/**
	 * Prints the SQL text and then each name and value pair from cmd.parameters through Info, and
	 * does nothing at all unless OpenDebug is on. A null parameter list still prints the
	 * "parameters:" header.
	 */
	public static void  WriteCmd(String strcmd,HOYICMD cmd)
	{
		if(HOYIConf.OpenDebug){	
			
			Info("SQL:"+strcmd);
			Info("parameters:");	
			// When OpenDebug is on, cmd itself must be non-null because its parameters field is
			// read here.
			if(cmd.parameters!=null){	
				for(int i=0;i<cmd.parameters.size();i++)
				{
					DbParameter par=cmd.parameters.get(i);
					
					Info(par.ParameterName+"  ---->  "+par.Value);
				}
			}
		}
	}
	//=========== 批量命令执行追加 ==========================================================//
	public static void  WriteCmd(String strcmd,List<DbParameter> parameter)
	{
		if(HOYIConf.OpenDebug){	
			
			Info("SQL:"+strcmd);
			Info("parameters:");	
			if(parameter!=null){	
				for(DbParameter par:parameter)
				{
					
					Info(par.ParameterName+"  ---->  "+par.Value);
				}
			}
		}
	}
	
	/**
	 * The timestamp is added once, before either output, so the console and the log get the same
	 * text. With OpenDebug and OpenLog both on, the message appears in both places.
	 */
	public static void Info(String msg)
	{
		if(opentimelog)
			msg=DateUtil.GetCurrentMilDate()+"   "+msg;
			if(HOYIConf.OpenDebug){	
				System.out.println(msg);
			}

			if(HOYIConf.OpenLog ){
				Log.info(msg);
			}
	}
    /**
     * Emits an empty line with no timestamp, under the same switches as Info.
     */
    public static void BLANKS(){
    	
    	String msg="";
		if(HOYIConf.OpenDebug){	
			System.out.println(msg);
		}

		if(HOYIConf.OpenLog ){
			Log.info(msg);
		}
    	
    	
    }
	//========== 出错信息打印==========================================================//
	public static void Error( String msg )
	{
		
			if(opentimelog)
				msg=DateUtil.GetCurrentMilDate()+"   "+msg;
		
			if(HOYIConf.OpenError){
				System.out.println(msg);
			}
			
			if(HOYIConf.OpenLog ){
				Log.error(msg);
			}
}
	/**
	 * The console shows only e.getMessage(), which may print "null". The logger gets the whole
	 * exception with its stack trace, using the timestamp, or an empty string, as the message.
	 */
	public static void Error( Exception e)
	{
		
		
			
			if(HOYIConf.OpenError){
				if(opentimelog)
					System.out.println(DateUtil.GetCurrentMilDate()+"   "+e.getMessage());
				else
					System.out.println(e.getMessage());
			}

			
			if(HOYIConf.OpenLog )
				if(opentimelog)
					Log.error(DateUtil.GetCurrentMilDate(),e);
				else
					Log.error("", e);
			
}

}
