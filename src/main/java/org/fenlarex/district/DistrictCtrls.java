/*
 * Spreads inserts for an entity class across the clusters of a district, using bookkeeping kept in
 * Redis. Load_FULL_DEF_ENTS counts rows on each cluster's read server and stores each count, the
 * insert policy and the full threshold under keys built by the get_* helpers. get_Insert_DB reads
 * these values back to choose a write server, and ReadConfig prints them. Loading must come first
 * for a district and class, because get_Insert_DB parses the stored policy and counts. Each method
 * takes a RedisObjects from HoyiRedisCtrls and hands it back with returnRedisres.
 */
package org.fenlarex.district;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.fenlarex.DB.CLuster.DataBaseCluster;
import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.ctrl.HOYI;
import org.fenlarex.DB.ents.Entity;
import org.fenlarex.nosql.redis.HoyiRedisCtrls;
import org.fenlarex.nosql.redis.RedisObjects;

public class DistrictCtrls {

	/**
	 * Loads with a full threshold of "5", which only the FULL_INSERT policy uses.
	 */
	public static int Load_DEF_ENTS(String dist_key, Class<?> entclass, disctrictType _dist_type) {
		return Load_FULL_DEF_ENTS(dist_key, entclass, _dist_type, "5");
	}
	
	public static int Load_FULL_DEF_ENTS(String dist_key, Class<?> entclass, disctrictType _dist_type, String fullNum) {
		RedisObjects _redisObjects = HoyiRedisCtrls.NEWCS().GetRedis();
		String clusterkeys;
		for (Iterator<String> clusterit = DataBaseCluster.clusters.get(dist_key).keySet().iterator(); clusterit.hasNext();) {
			clusterkeys = clusterit.next();

			IDatabase tmpdb = DataBaseCluster.clusters.get(dist_key).get(clusterkeys).Get_READ_SERVER();

			long ccounts = HOYI.E(entclass).LongCount(tmpdb);

			// Stores the count as text; e.g. district "d1", class com.x.User and cluster "c2" give
			// the key "dist_d1_com.x.User_c2".
			_redisObjects.set(get_SIMP_CLUS_KEY(dist_key, entclass, clusterkeys), String.valueOf(ccounts));
		}

		_redisObjects.set(get_INSRTP_Name(dist_key, entclass), _dist_type.toString());
		
		_redisObjects.set(get_FUINSR_Name(dist_key, entclass), fullNum);

		HoyiRedisCtrls.returnRedisres(_redisObjects);

		return 1;
	}

	/**
	 * Builds one entry per cluster, then the policy and the threshold, each ending in "<br />",
	 * e.g. "c1:120<br />c2:98<br />INSERT_TYPEL:BALANCE_LOAD<br />INSERT_FULL_COUNT:5<br />".
	 */
	public static String ReadConfig(String dist_key, Class<?> entclass) {
		RedisObjects _redisObjects = HoyiRedisCtrls.NEWCS().GetRedis();

		String clusterkeys;
		String tmpcount = "";
		for (Iterator<String> clusterit = DataBaseCluster.clusters.get(dist_key).keySet().iterator(); clusterit.hasNext();) {
			clusterkeys = clusterit.next();

			tmpcount += clusterkeys + ":" + _redisObjects.get(get_SIMP_CLUS_KEY(dist_key, entclass, clusterkeys)) + "<br />";
		}
		tmpcount += "INSERT_TYPEL:" + _redisObjects.get(get_INSRTP_Name(dist_key, entclass)) + "<br />";
		tmpcount += "INSERT_FULL_COUNT:" + _redisObjects.get(get_FUINSR_Name(dist_key, entclass)) + "<br />";

		HoyiRedisCtrls.returnRedisres(_redisObjects);

		return tmpcount;
	}

	public static IDatabase get_Insert_DB(String dist_key, Class<?> entclass) {
		RedisObjects _redisObjects = HoyiRedisCtrls.NEWCS().GetRedis();
		// The connection goes back in finally, also when a stored value is missing and valueOf
		// throws.
		try {
			disctrictType _ent_dist_type = disctrictType.valueOf(_redisObjects.get(get_INSRTP_Name(dist_key, entclass)));

			Map<String, Long> clus_counts;

			String clusterkeys;

			String fullkey;
			long fullvalue;

			String minkey;
			long minvalue;
			switch (_ent_dist_type) {
				case BALANCE_LOAD:
					clus_counts = new HashMap<String, Long>();
					for (Iterator<String> clusterit = DataBaseCluster.clusters.get(dist_key).keySet().iterator(); clusterit.hasNext();) {
						clusterkeys = clusterit.next();

						clus_counts.put(clusterkeys, Long.valueOf(_redisObjects.get(get_SIMP_CLUS_KEY(dist_key, entclass, clusterkeys))));
					}

					minkey = "";
					minvalue = -1;

					// Picks the smallest stored count. The empty minkey marks that no entry is
					// taken yet, and because the test is a strict >, a tie keeps the entry met
					// first in HashMap order. With c1=120 and c2=98, c2 is chosen.
					for (Iterator<Entry<String, Long>> it_clus_cou = clus_counts.entrySet().iterator(); it_clus_cou.hasNext();) {

						Entry<String, Long> keyvalue = it_clus_cou.next();

						if (minkey == "") {
							minkey = keyvalue.getKey();
							minvalue = keyvalue.getValue();
						} else {
							if (minvalue > keyvalue.getValue()) {
								minkey = keyvalue.getKey();
								minvalue = keyvalue.getValue();
							}
						}
					}
					Console.Info("min key:" + minkey + "  , min value:" + minvalue);
					return DataBaseCluster.Get_WRITE_SERVER(dist_key, minkey);
				case FULL_INSERT:
					Map<String, Long> clus_countss = new HashMap<String, Long>();
					for (Iterator<String> clusterit = DataBaseCluster.clusters.get(dist_key).keySet().iterator(); clusterit.hasNext();) {
						clusterkeys = clusterit.next();

						clus_countss.put(clusterkeys, Long.valueOf(_redisObjects.get(get_SIMP_CLUS_KEY(dist_key, entclass, clusterkeys))));
					}

					Long fullNum = Long.valueOf(_redisObjects.get(get_FUINSR_Name(dist_key, entclass)));

					fullkey="";
					fullvalue=-1;
					// Walks the entries in HashMap order, which is unspecified. It takes the first
					// entry, moves on while the count held so far is at least fullNum, and stops
					// at the first held count below it. With fullNum 5 and the order c1=5, c2=3,
					// c3=0: c1 is taken, 5>=5 moves on to c2, and 3<5 stops, so c2 is chosen. If
					// every count is full, the last entry wins.
					for (Iterator<Entry<String, Long>> it_clus_cou = clus_countss.entrySet().iterator(); it_clus_cou.hasNext();) {

						Entry<String, Long> keyvalue = it_clus_cou.next();

						if (fullkey == "") {
							fullkey = keyvalue.getKey();
							fullvalue = keyvalue.getValue();
						} else {
							if (fullvalue >= fullNum) {
								fullkey = keyvalue.getKey();
								fullvalue = keyvalue.getValue();
							}
							else{
								break;
							}
						}
					}
					Console.Info("full key:" + fullkey + "  , full value:" + fullvalue);
					return DataBaseCluster.Get_WRITE_SERVER(dist_key, fullkey);
				default:
					return null;

			}
		} finally {
			HoyiRedisCtrls.returnRedisres(_redisObjects);
		}
	}

	/**
	 * Returns the text before the first underscore; e.g. "c2_1001" gives "c2" and "abc" gives
	 * "abc". Null or empty input gives "".
	 */
	public static String GetClustKey(String uxid){
		if(uxid!=null&&uxid.length()>0){
		   String[] kks=	uxid.split("_");
		   if(kks.length>0){
			   return kks[0];
		   }
		}

		return "";
	}

	/**
	 * Key that holds the insert policy name, e.g. "dist_d1_com.x.User_insert_type".
	 */
	public static String get_INSRTP_Name(String dist_key, String className) {
		return "dist_" + dist_key + "_" + className + "_insert_type";
	}

	public static String get_INSRTP_Name(String dist_key, Class<?> cls) {
		return get_INSRTP_Name(dist_key, cls.getName());
	}

	/**
	 * Key that holds the FULL_INSERT threshold, ending in "_full_insert_count".
	 */
	public static String get_FUINSR_Name(String dist_key, String className) {
		return "dist_" + dist_key + "_" + className + "_full_insert_count";
	}

	public static String get_FUINSR_Name(String dist_key, Class<?> cls) {
		return get_FUINSR_Name(dist_key, cls.getName());
	}

	public static String get_SIMP_CLUS_KEY(String dist_key, Class<?> cls, String cluster_key) {
		return get_SIMP_CLUS_KEY(dist_key, cls.getName(), cluster_key);
	}

	/**
	 * Same pattern as Get_ENT_COUNT_KEY, so both build the key of the same per-cluster count.
	 */
	public static String get_SIMP_CLUS_KEY(String dist_key, String clsName, String cluster_key) {
		return "dist_" + dist_key + "_" + clsName + "_"  + cluster_key;
	}

	public static String Get_ENT_COUNT_KEY(IDatabase _ctrbase, Entity _ent) {
         return Get_ENT_COUNT_KEY(_ctrbase,_ent.getClass());
	}
	/**
	 * Takes the district from the database's parentcluster and the cluster from its cluster_key;
	 * the Entity overload uses the object's runtime class.
	 */
	public static String Get_ENT_COUNT_KEY(IDatabase _ctrbase, Class<?> _entclass) {
		return Get_ENT_COUNT_KEY(_ctrbase.parentcluster.district_key,_ctrbase.cluster_key,_entclass);
	}
	public static String Get_ENT_COUNT_KEY(String dist_key, String cluster_key,
										   Class<?> claName) {
		return Get_ENT_COUNT_KEY(dist_key, cluster_key, claName.getName());
	}
	public static String Get_ENT_COUNT_KEY(String dist_key, String cluster_key,
									   String strclaName) {
		return "dist_" + dist_key + "_" + strclaName + "_" + cluster_key;
	}
 
}
