/*
 * Wraps Redis commands as static calls that repeat each command on every "host:port" entry in
 * HOYIConf.REDIS_HOSTANDPORT, opening a new authenticated Jedis connection for each node on each
 * call and closing it when the command ends. Writes go to every node. Most reads also ask every
 * node and keep the last reply that succeeded, but smembers merges the sets from all nodes, get
 * reads one node picked at random, and setnx uses only the first node. A node that fails is logged
 * through Console.Error and the loop moves on, except in setex and both set methods, which stop
 * and return "", and in setnx. No state is kept between calls, and a null or empty node list makes
 * each method return a fixed default without touching Redis.
 */
package org.fenlarex.nosql;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.fenlarex.DB.conf.HOYIConf;
import org.fenlarex.DB.ctrl.Console;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Tuple;

/**
 * 对配置中的每个Redis节点逐一执行操作
 */

public class HoyiJedisCluster {

	/**
	 * Asks every node and returns the list from the last node that answered, so with nodes A and B
	 * both up, B's list is returned. Returns null when no nodes are configured or every node
	 * fails.
	 */
	public static List<String> lrange(String key, long start, long end) {
		List<String> lrange = null;
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return lrange;
		}

		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			// Each entry must look like "name:port". The split and parseInt run outside the try,
			// so an entry without a colon or with a non-numeric port throws out of the method
			// instead of being logged.
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			// Try-with-resources closes the connection after each node, so one call opens one
			// connection per node, and nothing is pooled between calls.
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				lrange = _jJedis2.lrange(key, start, end);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置 lrange:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return lrange;

	}

	/**
	 * 向list右边插入数据
	 *
	 * @param key
	 * @param value
	 */
	public static long rpush(String key, String value) {

		// Pushes on every node, as set and sadd write to every node, so that lrange, lpop and rpop
		// find the value on each. Returns the list length the last node that answered reports;
		// -1 means no nodes are configured or every node failed.
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return -1;
		}
		long result = -1;
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				result = _jJedis2.rpush(key, value);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，rpush:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return result;


	}

	/**
	 * 向list左插入数据
	 *
	 * @param key
	 * @param value
	 */
	public static long lpush(String key, String value) {

		// Same rule as rpush: the push reaches every node, and -1 means nothing was written.
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return -1;
		}
		long result = -1;
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				result = _jJedis2.lpush(key, value);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，lpush:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * 弹出左第一个元素
	 *
	 * @param key
	 * @param value
	 */
	public static String lpop(String key, String value) {
		// Starts as "" so an empty node list returns "". A node's reply, which may be null for an
		// empty list, then replaces it.
		String str = "";
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return str;
		}

		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				// Each node pops the head of its own copy of the list, so one call with two nodes
				// removes one element from each and returns the one from the last node.
				str = _jJedis2.lpop(key);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，lpush:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return str;
	}

	/**
	 * 获取最右第一个元素
	 *
	 * @param key
	 */
	public static String rpop(String key) {
		// Like lpop, one call pops the tail on each node and returns the last node's element, or
		// "" when there are no nodes.
		String strs = "";
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return strs;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				strs = _jJedis2.rpop(key);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，rpop:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return strs;
	}

	/**
	 * 用于剪切给定区间范围内的元素 .
	 *
	 * @param start
	 * @param end
	 */
	public static int ltrim(String key,Long start, Long end) {
		// Trims the list on each node. Every path returns -1, so the result never shows whether
		// the trim took place.
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return -1;
		}

		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				_jJedis2.ltrim(key,start,end);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置 ltrim:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return -1;
	}

	/**
	 * All given members are passed in one SADD per node. The return value is -1 whether or not any
	 * node was written.
	 */
	public static int sadd(String key, String... member) {
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return -1;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				_jJedis2.sadd(key, member);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，sadd:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return -1;
	}

	/**
	 * 删除指定的key
	 *
	 * @param key
	 */
	public static int del(String key) {
		// Deletes the key on each node. The count of removed keys is discarded and -1 is returned
		// in every case.
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return -1;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				_jJedis2.del(key);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，del:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return -1;
	}

	/**
	 * 不指定成员调用srem
	 *
	 * @param key
	 */
	public static int srem(String key) {
		// A call with only a key binds to this overload, not the varargs one, because Java picks a
		// fixed-arity match before trying varargs.
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return -1;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				_jJedis2.srem(key);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置 srem:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return -1;
	}

	/**
	 * 删除指定的的
	 *
	 * @param key
	 */
	public static int srem(String key, String... members) {
		// Removes the members from the set on each node and always returns -1, discarding the
		// count each node reports.
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return -1;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				_jJedis2.srem(key, members);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置 srem:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return -1;
	}

	/**
	 * 获取集合中所有元素
	 *
	 * @param key
	 */
	public static Set<String> smembers(String key) {
		// A HashSet, never null, so an empty node list or all nodes failing gives an empty set.
		Set<String> strs = new HashSet<String>();
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return strs;
		}

		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				// Merges the members of all nodes that answered. With node A holding {a, b} and
				// node B holding {b, c}, the result is {a, b, c}. A failed node adds nothing.
				strs.addAll(_jJedis2.smembers(key));
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置 smembers:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return strs;
	}

	/**
	 * 为key自增1
	 *
	 * @param key
	 */
	public static int incr(String key) {
		// Increments the counter on each node separately. The new values are discarded and -1 is
		// returned, so callers that need the count must read it with get.
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return -1;
		}

		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				_jJedis2.incr(key);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return -1;
	}

	/**
	 * 为key自减1
	 *
	 * @param key
	 */
	public static int decr(String key) {
		// Decrements on each node like incr and also returns -1 in every case.
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return -1;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				_jJedis2.decr(key);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return -1;
	}

	/**
	 * 设置key的值及过期时间
	 *
	 * @param key
	 */
	public static String setex(String key, int expiress, String value) {
		// With no nodes this returns "OK" even though nothing was stored. expiress is passed to
		// Redis SETEX, so it is in seconds.
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return "OK";
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				_jJedis2.setex(key, expiress, value);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
				// Returns at the first failing node. Nodes before it keep the value and nodes
				// after it are never written.
				return "";
			}
		}
		return "OK";
	}

	/**
	 * 查看该key是否存在，不存在则新建（只使用第一个节点）
	 * @param key
	 * @param value
	 * @return
	 */
	public static long setnx(String key,String value) {
		// Returns 0 when there are no nodes, so callers cannot tell this case from "key already
		// exists".
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return 0;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				// Returns inside the first iteration on both success and failure, so only the
				// first node in the list is ever asked. The result is 1 if the key was created and
				// 0 if it existed.
				return _jJedis2.setnx(key,value);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
				return 0;
			}

		}
		return 0;
	}
	/**
	 * 设置key的值
	 *
	 * @param key
	 */
	public static String set(String key, String value) {
	 	// Returns "OK" without writing when no nodes are configured. Otherwise "OK" only when
	 	// every node accepted the value.
	 	if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return "OK";
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				_jJedis2.set(key, value);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
				// The first failure ends the loop. Nodes written before it keep the new value, so
				// nodes can hold different values.
				return "";
			}
		}
		return "OK";
	}

	/**
	 * 设置key的值
	 *
	 * @param key
	 */
	public static String set(String key, String value, String nxxx, String expx, long time) {
		// nxxx and expx go straight to Jedis. For example, "NX", "EX" and 60 set the key only if
		// it is absent, with a 60 second expiry. A failure stops the loop the same way as in set.
		// Otherwise the last node's reply is returned: null when NX or XX blocked the write.
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return "OK";
		}
		// Starts at "OK" and is then replaced by each node's reply, so the last node's reply
		// decides the result.
		String result = "OK";
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				result = _jJedis2.set(key, value, nxxx, expx, time);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
				return "";
			}
		}
		return result;
	}

	/**
	 * 获取key（从随机选中的一个节点读取）
	 *
	 * @param key
	 */
	public static String get(String key) {

		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return "";
		}
		// x is a uniform index from 0 to size - 1. With three nodes and Math.random() giving 0.7,
		// 0.7 * 3 = 2.1 becomes 2, so the third node is read.
		int size = HOYIConf.REDIS_HOSTANDPORT.size(),x= (int) (Math.random()*size);
		int i = 0;
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			// Only the chosen node is contacted. If it fails, no other node is tried and the
			// method falls through to return "".
			if (i == x) {
				try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
					_jJedis2.auth(HOYIConf.REDIS_AUTH);
					// Returns Jedis's reply, which may be null for a missing key, so "" only marks
					// no nodes or a failed read.
					return _jJedis2.get(key);
				} catch (Exception e) {
					Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
				}
			}
			i++;
		}
		return "";
	}

	/**
	 * offset and count are passed to Redis as the LIMIT of ZRANGEBYSCORE. The last node that
	 * answered supplies the result, and null means no nodes or all failed.
	 */
	public static Set<String> zrangeByScore(String key, double min, double max, int offset, int count) {
		Set<String> strings = null;
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return strings;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				strings = _jJedis2.zrangeByScore(key,min,max,offset,count);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return strings;
	}

	/**
	 * Ranks run from the highest score down, and each Tuple pairs a member with its score. As with
	 * the other reads, the last successful node's set is returned, or null.
	 */
	public static Set<Tuple> zrevrangeWithScores(String key, long start, long end) {
		Set<Tuple> strings = null;
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return strings;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				strings = _jJedis2.zrevrangeWithScores(key,start,end);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return strings;
	}

	/**
	 * 按分数从高到低取区间内的成员
	 * @param key
	 * @param max
	 * @param min
	 * @return
	 */
	public static Set<String> zrevrangeByScore(String key,double max,double min,int offset,int count) {
		Set<String> strings = null;
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return strings;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				strings = _jJedis2.zrevrangeByScore(key,max,min,offset,count);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return strings;
	}

	/**
	 * Adds the member to the sorted set on each node. Returns the last successful node's count of
	 * newly added members, or null when no node was written.
	 */
	public static Long zadd(String key,double score,String member) {
		Long zadd = null;
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return zadd;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				zadd = _jJedis2.zadd(key,score,member);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return zadd;
	}

	/**
	 * Writes the field on each node. The result is the last successful node's reply from HSET, and
	 * null means no nodes or every node failed.
	 */
	public static Long hset(String key, String field, String value) {
		Long hset = null;
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return hset;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				hset = _jJedis2.hset(key,field,value);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return hset;
	}

	/**
	 * hget(String key, String field);
	 * @param key
	 * @param field
	 * @return
	 */
	public static String hget(String key, String field) {
		// Defaults to "", but a node's reply overrides it, including null when the field is
		// missing, so "" means either no nodes or every node failed.
		String hget = "";
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return hget;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				hget = _jJedis2.hget(key,field);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return hget;
	}

	/**
	 * 设置过期时间，单位为seconds
	 * @param key
	 * @param seconds
	 * @return
	 */
	public static Long expire(String key,int seconds) {
		// Sets a TTL in seconds on each node's copy of the key. Returns the last successful node's
		// reply, or null when none answered.
		Long expire = null;
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return expire;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				expire = _jJedis2.expire(key,seconds);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return expire;
	}

	/**
	 * Returns the last successful node's field map, or null when there are no nodes or every node
	 * failed.
	 */
	public static Map<String,String> hgetAll(String key) {
		Map<String, String> map = null;
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return map;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				map = _jJedis2.hgetAll(key);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return map;
	}

	/**
	 *list集合长度
	 */
	public static long llen(String key) {
		// Returns 0 for no nodes and for all nodes failing, the same value as an empty list, so
		// callers cannot tell these cases apart.
		long s = 0;
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return s;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				s = _jJedis2.llen(key);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，rpop:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return s;
	}


	/**
	 * Removes the member from the sorted set on each node. The result is the last successful
	 * node's count of removed members, or null.
	 */
	public static Long zrem(String key,String member) {
		Long zrem = null;
		if (HOYIConf.REDIS_HOSTANDPORT == null || HOYIConf.REDIS_HOSTANDPORT.size() <= 0) {
			return zrem;
		}
		for (String _hports : HOYIConf.REDIS_HOSTANDPORT) {
			String _host = _hports.split(":")[0];//主机名
			int _port = Integer.parseInt(_hports.split(":")[1]);//端口
			try (Jedis _jJedis2 = new Jedis(_host, _port, HOYIConf.REDIS_TIMEOUT)) {
				_jJedis2.auth(HOYIConf.REDIS_AUTH);
				zrem = _jJedis2.zrem(key,member);
			} catch (Exception e) {
				Console.Error("获取Jedis失败，设置:" + key + " 失败!~ " + e.getMessage());
			}
		}
		return zrem;
	}

}
