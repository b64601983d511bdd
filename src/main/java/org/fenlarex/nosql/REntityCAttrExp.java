/*
 * Stores entities in Redis as one hash per entity, keyed REDIS_PREFIX + table name + "_" + id,
 * with each annotated attribute as a string field. A set keyed REDIS_PREFIX + table name + "ids"
 * indexes the ids. InsertEnt writes both structures, Count reads the set size, DeleteAll removes
 * each hash and then the set, and Select rebuilds one entity per indexed id. Each of these methods
 * borrows a Jedis from RedisCtrls and hands it back; Update only gathers filter parts.
 */
package org.fenlarex.nosql;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.fenlarex.DB.comment.DbAttrANNO;
import org.fenlarex.DB.conf.HOYIConf;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.ctrl.DateDiffFILTER;
import org.fenlarex.DB.ctrl.DateTimeFILTER;
import org.fenlarex.DB.ctrl.FILTER;
import org.fenlarex.DB.ctrl.HOYICMD;
import org.fenlarex.DB.ents.Entity;
import org.fenlarex.DB.util.CharUT;

import redis.clients.jedis.Jedis;

/**
 * @ClassName:REntityCAttrExp
 * @Description：CAttrExp类
 *                  这个类是专门为了Redis数据库服务器编写的【前缀+表名+id】为键值，属性作为key的哈希表
 */
public class REntityCAttrExp extends REntityExp
{

	/**
	 * 更新操作暂未实现：只收集过滤条件，始终返回-1
	 */
	@Override
	public int Update(FILTER... parameters) {

		// The five lists are parallel, so index i across all of them describes the i-th filter.
		List<String> names = new ArrayList<String>();// 名字
		List<String> operates = new ArrayList<String>();// 操作符
		List<Object> values = new ArrayList<Object>();// 具体值
		List<String> nextops = new ArrayList<String>();// 下一个的链接符
		List<String> filtertype = new ArrayList<String>();// 返回的过滤器类型

		for (FILTER fds : parameters) {
			names.add(fds.filter);
			operates.add(fds.OPERATES);
			values.add(fds.value);
			nextops.add(fds.PreOps);
			// Type codes are "1" for DateTimeFILTER, "2" for DateDiffFILTER and "0" for every
			// other filter.
			if (fds instanceof DateTimeFILTER) {

				filtertype.add("1");
			} else if (fds instanceof DateDiffFILTER) {
				filtertype.add("2");

			} else {
				filtertype.add("0");
			}
		}
		return -1;
	}

	@Override
	public int InsertEnt(Entity _eEntity) {
		Jedis _jJedis = RedisCtrls.getJedis();

		try {
			// The id field is looked up by the name CharUT.Parscal gives for getFirstfield. If
			// that field is absent, the exception leads to the catch, which returns 0.
			Field firstfield = _eEntity.getClass().getDeclaredField(CharUT.Parscal(_eEntity.getFirstfield()));
			Object ids = firstfield.get(_eEntity);
			String keys = HOYIConf.REDIS_PREFIX + _eEntity.get_tableName() + "_" + ids;

			Field[] fields = _eEntity.getClass().getDeclaredFields();
			for (Field _fField : fields) {

				Annotation[] dAnnotations = _fField.getDeclaredAnnotationsByType(DbAttrANNO.class);
				if (dAnnotations != null && dAnnotations.length > 0) {
					Object value = _fField.get(_eEntity);
					if (value != null) {
						// hsetnx writes only absent hash fields, so inserting an existing id again
						// keeps its old values. A null value is stored as "".
						_jJedis.hsetnx(keys, _fField.getName(), value.toString());
					} else {
						_jJedis.hsetnx(keys, _fField.getName(), "");
					}
					// This runs once per annotated field, but the set ignores duplicates, so each
					// id is recorded once.
					_jJedis.sadd(HOYIConf.REDIS_PREFIX + _eEntity.get_tableName() + "ids", new String[] { String.valueOf(ids) });
					Console.Info(dAnnotations[0].toString());
					Console.Info(_eEntity.get_tableName() + ",name:" + _fField.getName() + ", value:" + value);
				}
			}
			RedisCtrls.returnResource(_jJedis);
			return 1;
		} catch (Exception e) {
			// Fields already written before a failure stay in Redis, and the connection is still
			// returned.
			RedisCtrls.returnResource(_jJedis);
			Console.Error(e);
			return 0;
		}
	}

	/**
	 * 获取对应Entity的总数
	 * 
	 * @param entclass
	 * @return
	 */
	@Override
	public long Count(Class<?> entclass) {
		// The count stays 0 on any failure, such as the class lacking a public no-argument
		// constructor. scard on a missing set also gives 0.
		Jedis _jJedis = RedisCtrls.getJedis();
		Long count = 0L;
		try {
			Constructor c = entclass.getConstructor();
			Entity ent = (Entity) c.newInstance();
			String tbkeys = HOYIConf.REDIS_PREFIX + ent.get_tableName() + "ids";

			count = _jJedis.scard(tbkeys);

		} catch (Exception e) {
			Console.Error(e);
		}
		RedisCtrls.returnResource(_jJedis);
		return count;

	}

	@Override
	public int DeleteAll(Class<?> class1) {
		Jedis _jJedis = RedisCtrls.getJedis();
		try {

			Console.Info("TCLASSNAME:" + class1.getName());
			class1.getFields();
			Constructor c = class1.getConstructor();
			Entity ent = (Entity) c.newInstance();
			String filterkeys = HOYIConf.REDIS_PREFIX + ent.get_tableName() + "_";
			String tbkeys = HOYIConf.REDIS_PREFIX + ent.get_tableName() + "ids";
			// Only ids present in the index set are deleted, so a hash whose id is missing from
			// the set survives.
			Set<String> keysts = _jJedis.smembers(tbkeys);
			Iterator<String> it = keysts.iterator();
			// 遍历所有ID
			while (it.hasNext()) {
				String simpid = it.next();
				// 删除对应的哈希数据表
				_jJedis.del(filterkeys + simpid);
			}
			// 删除存放所有ID的集合
			long ret = _jJedis.del(tbkeys);
			Console.Info(ret + "");

			// Returns 1 even when the set was empty and nothing was removed.
			return 1;
		} catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
			// Reflection failures yield -1, while the finally block still returns the connection.
			return -1;
		} finally {
			RedisCtrls.returnResource(_jJedis);
		}

	}

	@Override
	public <T> List<?> Select(Class<?> entclass, HOYICMD cmd) {

		List<Object> entis = new ArrayList<>();
		Jedis _jJedis = RedisCtrls.getJedis();
		try {
			// getFields yields public fields only, including inherited ones, whereas InsertEnt
			// walks getDeclaredFields.
			Field[] fields = entclass.getFields();
			Constructor c = entclass.getConstructor();
			Entity ent = (Entity) c.newInstance();
			String firstkeys = HOYIConf.REDIS_PREFIX + ent.get_tableName() + "_";
			String tbkeys = HOYIConf.REDIS_PREFIX + ent.get_tableName() + "ids";
			Set<String> allids = new HashSet<>();
			// TODO 条件筛选查找

			allids = _jJedis.smembers(tbkeys);
			String sidvalue = "";
			String mname = "";
			String sidkeyParscal = "";
			for (String id : allids) {
				Entity sent = (Entity) c.newInstance();
				for (Field fed : fields) {
					if (fed.isAnnotationPresent(DbAttrANNO.class)) {
						sidkeyParscal = CharUT.Parscal(fed.getName());
						// The hash field is read under the CharUT.Parscal form of the field name,
						// and the value goes to a "set" + that form setter taking a String. A
						// missing setter throws NoSuchMethodException, which stops the loop.
						sidvalue = _jJedis.hget(firstkeys + id, CharUT.Parscal(fed.getName()));
						mname = "set" + sidkeyParscal;
						Method m = sent.getClass().getMethod(mname, String.class);
						m.invoke(sent, sidvalue);
					}
				}
				entis.add(sent);
			}

		} catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {

			e.printStackTrace();

		} finally {
			RedisCtrls.returnResource(_jJedis);
		}

		// After a failure, the entities built before it are still returned.
		return entis;
	}

}
