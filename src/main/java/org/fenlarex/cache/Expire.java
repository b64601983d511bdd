package org.fenlarex.cache;

public class Expire {
   /**
    * Durations in milliseconds, scaled by xishu, which is 1 here.
    */
   public static int xishu=1;
   /**
    * 60000. From this, tenminutes is 600000, halfhour 1800000, onehour 3600000 and tenhour
    * 36000000.
    */
   public static int oneminutes=1000*60*xishu;
   public static int tenminutes=oneminutes*10;
   public static int halfhour=tenminutes*3*xishu;
   public static int onehour=tenminutes*6*xishu;
   
   public static int tenhour=onehour*10;
   
   // A year in milliseconds is past the int range, so this one is a long.
   public static long oneyear=1000L*60*60*24*365*xishu;
   
   public static int tensecond=10*1000*xishu;
   public static int onesecond=1*1000*xishu;
   
   
   public static int unexpires=1;
}
