/*
 * Stores entities in Redis as JSON strings, one key per entity, and keeps a per-table set of ids
 * that the other operations read to find them. An entity with id 7 in table user is written under
 * REDIS_PREFIX + "user_7", and its id goes into the set REDIS_PREFIX + "userids". Count takes the
 * size of that set, and Select and DeleteAll walk it. Each method first checks
 * HOYIConf.REDIS_OPEN_CLUSTER and then REDIS_CLUSTER_TYPE to choose one of three paths: the static
 * HoyiJedisCluster calls, the shared JedisCluster from RedisCtrls, or a single Jedis connection
 * opened per call and handed back through RedisCtrls.returnResource.
 */
package org.fenlarex.nosql;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import org.fenlarex.DB.conf.HOYIConf;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.ctrl.FILTER;
import org.fenlarex.DB.ctrl.HOYICMD;
import org.fenlarex.DB.ents.Entity;
import org.fenlarex.DB.util.CharUT;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;

public class REntityExp {

	/**
	 * Paging values held for callers; the int setters widen into these long fields.
	 */
	private long pgsize = 0;
	private long pgindex;
	private long pgcount;
	private long datacount;

	public long getPgsize() {

		return pgsize;
	}

	public void setPgsize(int pgsize) {
		this.pgsize = pgsize;
	}

	public long getPgindex() {
		return pgindex;
	}

	public void setPgindex(int pgindex) {
		this.pgindex = pgindex;
	}

	public long getPgcount() {
		return pgcount;
	}

	public void setPgcount(int pgcount) {
		this.pgcount = pgcount;
	}

	public long getDatacount() {
		return datacount;
	}

	public void setDatacount(int datacount) {
		this.datacount = datacount;
	}

	/**
	 * Writes the entity as JSON and registers its id, returning 1 on success and 0 if reflection,
	 * JSON conversion or a Redis call throws, since every Exception is caught.
	 */
	public int InsertEnt(Entity _eEntity) {
		if (HOYIConf.REDIS_OPEN_CLUSTER) {
			try {
				// The id is read from the declared field whose name is CharUT.Parscal applied to
				// getFirstfield(); getDeclaredField sees only fields declared by the concrete
				// class, not inherited ones, and setAccessible is not called, so the field must be
				// readable from here or get throws and 0 is returned.
				Field firstfield = _eEntity.getClass()
						.getDeclaredField(CharUT.Parscal(_eEntity.getFirstfield()));
				// 获取注解信息
				_eEntity.getClass().getDeclaredAnnotations();
				// 获取keys
				Object ids = firstfield.get(_eEntity);

				// A null id still forms a key ending in "_null", because string concatenation and
				// String.valueOf both print null as "null".
				String keys = HOYIConf.REDIS_PREFIX + _eEntity.get_tableName() + "_" + ids;
				// keys ==》value// 构建实体
				JSONObject entobj = JSONObject.fromObject(_eEntity);
				if (HOYIConf.REDIS_CLUSTER_TYPE.trim().equals("HOYI_REDIS_CLUSTER")) {
					HoyiJedisCluster.set(keys, entobj.toString());
					// Set membership ignores duplicates, so inserting the same id again overwrites
					// the JSON and leaves a single entry in the id set.
					HoyiJedisCluster.sadd(HOYIConf.REDIS_PREFIX + _eEntity.get_tableName() + "ids", String.valueOf(ids));

				} else {
					JedisCluster _jJedis = RedisCtrls.getCluster();
					_jJedis.set(keys, entobj.toString());
					_jJedis.sadd(HOYIConf.REDIS_PREFIX + _eEntity.get_tableName() + "ids", String.valueOf(ids));
				}

			} catch (Exception e) {
				return 0;
			}
		} else {
			Jedis _jJedis = RedisCtrls.getJedis();
			try {
				Field firstfield = _eEntity.getClass()
						.getDeclaredField(CharUT.Parscal(_eEntity.getFirstfield()));
				// 获取keys
				Object ids = firstfield.get(_eEntity);

				String keys = HOYIConf.REDIS_PREFIX + _eEntity.get_tableName() + "_" + ids;
				// keys ==》value// 构建实体
				JSONObject entobj = JSONObject.fromObject(_eEntity);
				_jJedis.set(keys, entobj.toString());
				_jJedis.sadd(HOYIConf.REDIS_PREFIX + _eEntity.get_tableName() + "ids", String.valueOf(ids));
				// Each call opens its own Jedis, so it is returned on the success path here and
				// again on the failure path in the catch.
				RedisCtrls.returnResource(_jJedis);
			} catch (Exception e) {
				RedisCtrls.returnResource(_jJedis);
				return 0;
			}
		}
		return 1;
	}

	// 删除实体
	public int DelEnt(Entity _eEntity) {

		// Removes the entity key and its id from the id set, using the same key layout as
		// InsertEnt; an id that was never stored still yields 1, since DEL and SREM on absent keys
		// or members report zero rather than throwing.
		if (HOYIConf.REDIS_OPEN_CLUSTER) {
			try {
				Field firstfield = _eEntity.getClass()
						.getDeclaredField(CharUT.Parscal(_eEntity.getFirstfield()));
				// 获取keys
				Object ids = firstfield.get(_eEntity);

				String keys = HOYIConf.REDIS_PREFIX + _eEntity.get_tableName() + "_" + ids;
				if (HOYIConf.REDIS_CLUSTER_TYPE.trim().equals("HOYI_REDIS_CLUSTER")) {
					HoyiJedisCluster.del(keys);
					HoyiJedisCluster.srem(HOYIConf.REDIS_PREFIX + _eEntity.get_tableName() + "ids", String.valueOf(ids));

				} else {
					JedisCluster _jJedis = RedisCtrls.getCluster();
					_jJedis.del(keys);
					_jJedis.srem(HOYIConf.REDIS_PREFIX + _eEntity.get_tableName() + "ids", String.valueOf(ids));
				}
			} catch (Exception e) {
				return 0;
			}
		} else {
			Jedis _jJedis = RedisCtrls.getJedis();
			try {
				Field firstfield = _eEntity.getClass()
						.getDeclaredField(CharUT.Parscal(_eEntity.getFirstfield()));
				// 获取keys
				Object ids = firstfield.get(_eEntity);

				String keys = HOYIConf.REDIS_PREFIX + _eEntity.get_tableName() + "_" + ids;
				_jJedis.del(keys);
				_jJedis.srem(HOYIConf.REDIS_PREFIX + _eEntity.get_tableName() + "ids", String.valueOf(ids));
				RedisCtrls.returnResource(_jJedis);
			} catch (Exception e) {
				RedisCtrls.returnResource(_jJedis);
				return 0;
			}
		}
		return 1;
	}

	/**
	 * Counts rows as the size of the table's id set. The entity class needs a public no-argument
	 * constructor, used only to learn the table name, and any reflection failure yields 0. A
	 * missing set counts as 0, because SMEMBERS on an absent key gives an empty set.
	 */
	public long Count(Class<?> entclass) {
		if (HOYIConf.REDIS_OPEN_CLUSTER) {
			int _encount;
			try {
				Constructor c = entclass.getConstructor();
				Entity ent = (Entity) c.newInstance();
				String tbkeys = HOYIConf.REDIS_PREFIX + ent.get_tableName() + "ids";// 表的keys
				_encount = 0;

				Set<String> srs = new HashSet<String>();

				if (HOYIConf.REDIS_CLUSTER_TYPE.trim().equals("HOYI_REDIS_CLUSTER")) {
					srs = HoyiJedisCluster.smembers(tbkeys);

				} else {

					JedisCluster _jJedis = RedisCtrls.getCluster();
					srs = _jJedis.smembers(tbkeys);
				}

				if (srs != null) {
					_encount += srs.size();
				}
			} catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
				return 0;
			}
			return _encount;

		} else {
			Jedis _jJedis = RedisCtrls.getJedis();
			try {
				Constructor c = entclass.getConstructor();
				Entity ent = (Entity) c.newInstance();
				String tbkeys = HOYIConf.REDIS_PREFIX + ent.get_tableName() + "ids";// 表的keys
				// SMEMBERS transfers every id just to take its size, so the cost of counting grows
				// with the table.
				Set<String> srs = _jJedis.smembers(tbkeys);
				if (srs == null) {
					RedisCtrls.returnResource(_jJedis);
					return 0;
				}
				RedisCtrls.returnResource(_jJedis);
				return srs.size();
			} catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
				RedisCtrls.returnResource(_jJedis);
				return 0;
			}
		}
	}

	// 查找
	@SuppressWarnings("unchecked")
	public <T> List<?> Select(Class<?> entclass, HOYICMD cmd) {
		// Results accumulate here and are returned even when an exception ends the work part way,
		// so a caller can receive a partial list. The (T) casts are unchecked and erased, so no
		// element type is enforced.
		List<Object> entis = new ArrayList<Object>();
		if (HOYIConf.REDIS_OPEN_CLUSTER) {
			try {
				Console.Info("TCLASSNAME:" + entclass.getName());
				entclass.getFields();// 获取字段
				Constructor c = entclass.getConstructor();
				Entity ent = (Entity) c.newInstance();
				String firstkeys = HOYIConf.REDIS_PREFIX + ent.get_tableName() + "_";// 字段条件keys
				String tbkeys = HOYIConf.REDIS_PREFIX + ent.get_tableName() + "ids";// 表的keys
				Set<String> allids = new HashSet<String>();
				if (HOYIConf.REDIS_CLUSTER_TYPE.trim().equals("HOYI_REDIS_CLUSTER")) {
					allids = HoyiJedisCluster.smembers(tbkeys);
				} else {
					JedisCluster _jJedis = RedisCtrls.getCluster();
					allids = _jJedis.smembers(tbkeys);
				}

				String skey = "";
				for (String id : allids) {
					String entjson = "";
					if (HOYIConf.REDIS_CLUSTER_TYPE.trim().equals("HOYI_REDIS_CLUSTER")) {

						entjson = HoyiJedisCluster.get(firstkeys + id);
					} else {

						JedisCluster _jJedis = RedisCtrls.getCluster();
						entjson = _jJedis.get(firstkeys + id);
					}

					// Each stored JSON string is turned back into an entclass instance, reversing
					// InsertEnt's fromObject.
					JSONObject entobj = JSONObject.fromObject(entjson);
					Object _eEntity = JSONObject.toBean(entobj, entclass);
					entis.add((T) _eEntity);
				}

			} catch (InstantiationException | IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}

		} else {
			Jedis _jJedis = RedisCtrls.getJedis();
			try {
				Console.Info("TCLASSNAME:" + entclass.getName());
				entclass.getFields();// 获取字段
				Constructor c = entclass.getConstructor();
				Entity ent = (Entity) c.newInstance();
				String firstkeys = HOYIConf.REDIS_PREFIX + ent.get_tableName() + "_";// 字段条件keys
				// When openlimit is set, nothing is read and the empty list is returned.
				if (cmd.openlimit == false) {

					Set<String> keys;
					String skey = "";
					if (cmd.parameters.size() > 0) {
						// The first parameter's Value becomes the id part of the KEYS pattern. For
						// example, Value 7 gives REDIS_PREFIX + "user_7", which matches one key,
						// and any glob characters in the value are honoured by KEYS. With no
						// parameters the pattern ends in "*". Parameters after the first are not
						// read.
						firstkeys = firstkeys + cmd.parameters.get(0).Value;
					} else {
						firstkeys = firstkeys + "*";
					}

					// KEYS scans the server's whole keyspace on every call, whatever the table
					// size.
					keys = _jJedis.keys(firstkeys);
					// The pattern table + "_*" also matches a table named table + "_x", so only
					// the keys of ids in this table's id set are kept.
					Set<String> own = new HashSet<String>();
					for (String id : _jJedis.smembers(HOYIConf.REDIS_PREFIX + ent.get_tableName() + "ids")) {
						own.add(HOYIConf.REDIS_PREFIX + ent.get_tableName() + "_" + id);
					}
					// Example: if table user holds ids {1, 2}, this keeps user_1 and user_2 (with
					// the prefix) and drops a matched user_x_1.
					keys.retainAll(own);

					for (String str : keys) {
						String entjson = _jJedis.get(str);
						JSONObject entobj = JSONObject.fromObject(entjson);
						Object _eEntity = JSONObject.toBean(entobj, entclass);
						entis.add((T) _eEntity);
					}
				}

			} catch (InstantiationException | IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} finally {
				// The finally block hands the connection back on every path, including after a
				// caught exception.
				RedisCtrls.returnResource(_jJedis);
			}
		}
		return entis;
	}

	public int Update(FILTER... parameters) {
		return -1;
	}

	/**
	 * Deletes every entity of the class and then its id set. Returns 1, or -1 when the class
	 * cannot be instantiated through a public no-argument constructor.
	 */
	public int DeleteAll(Class<?> class1) {
		if (HOYIConf.REDIS_OPEN_CLUSTER) {
			JedisCluster _jJedis = RedisCtrls.getCluster();
			try {
				Console.Info("TCLASSNAME:" + class1.getName());
				class1.getFields();// 获取字段
				Constructor c = class1.getConstructor();
				Entity ent = (Entity) c.newInstance();
				String firstkeys = HOYIConf.REDIS_PREFIX + ent.get_tableName() + "_";// 字段条件keys
				String tbkeys = HOYIConf.REDIS_PREFIX + ent.get_tableName() + "ids";// 表的keys
				Set<String> allids = new HashSet<String>();
				if (HOYIConf.REDIS_CLUSTER_TYPE.trim().equals("HOYI_REDIS_CLUSTER")) {
					allids = HoyiJedisCluster.smembers(tbkeys);
					String skey = "";
					for (String id : allids) {

						HoyiJedisCluster.del(firstkeys + id);
					}
					// The id set is removed last; removing it first would lose the list of entity
					// keys still to delete.
					HoyiJedisCluster.del(HOYIConf.REDIS_PREFIX + ent.get_tableName() + "ids");

				} else {
					Map<String, JedisPool> clusternodes = RedisCtrls._cluster.getClusterNodes();
					for (String K : clusternodes.keySet()) {
						JedisPool jPool = clusternodes.get(K);

						allids = _jJedis.smembers(tbkeys);
						String skey = "";
						for (String id : allids) {

							_jJedis.del(firstkeys + id);
						}
					}
					_jJedis.del(tbkeys);
				}

				return 1;

			} catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
				return -1;
			}

		} else {

			Jedis _jJedis = RedisCtrls.getJedis();
			try {
				Console.Info("TCLASSNAME:" + class1.getName());
				class1.getFields();// 获取字段
				Constructor c = class1.getConstructor();
				Entity ent = (Entity) c.newInstance();
				// Keys are built from the id set rather than a KEYS scan, so only entities
				// registered by InsertEnt are reached.
				String firstkeys = HOYIConf.REDIS_PREFIX + ent.get_tableName() + "_";// 字段条件keys

				// Removes each entity key listed in the id set, then the id set itself. A KEYS
				// pattern table + "_*" would also reach the keys of a table named table + "_x".
				for (String id : _jJedis.smembers(HOYIConf.REDIS_PREFIX + ent.get_tableName() + "ids")) {
					_jJedis.del(firstkeys + id);
				}
				_jJedis.del(HOYIConf.REDIS_PREFIX + ent.get_tableName() + "ids");

				return 1;

			} catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
				return -1;
			} finally {
				RedisCtrls.returnResource(_jJedis);
			}

		}

	}

}
