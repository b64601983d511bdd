/*
 * Builds pools of database connections for one cluster and hands them out for reads and writes.
 * Init stores the master template and calls InitCluster, which starts threads that copy the
 * master, re-master and slave templates through DatabaseFactory, open each copy and add it to
 * MasterServers, RE_Masters or Slavers. waitInitConnection blocks until the first copy attempt
 * ends. Get_WRITE_SERVER and Get_READ_SERVER then pick a pooled copy at random from the sets
 * chosen by R_W_Type, and return null while the static CanuseConnection flag is false. The count
 * settings, id sets and that flag are static, so every instance shares them.
 * CloseAndRemoveAllConnection closes everything and empties the sets.
 */
package org.fenlarex.DB.CLuster;

import java.util.Iterator;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.factory.DatabaseFactory;

public class ClusterInfo {

    public String district_key;
    public String cluster_key;
    /**
     * Set to this in InitCluster, so the anonymous Runnables can record the owning cluster as each
     * copy's parentcluster.
     */
    private ClusterInfo tmpparent;
    public boolean UseDistrict_ID = false;
    // 主库
    public IDatabase MasterServer;
    // 主库小组
    public ConcurrentSkipListSet<IDatabase> MasterServers = new ConcurrentSkipListSet<IDatabase>();
    // 备库
    public ConcurrentSkipListSet<IDatabase> RE_Masters = new ConcurrentSkipListSet<IDatabase>();
    public ConcurrentSkipListSet<IDatabase> Slavers = new ConcurrentSkipListSet<IDatabase>();
    /**
     * Init and InitCluster never assign this field, so routing stays SIMPLE_DBSERVER unless a
     * caller sets it directly.
     */
    public Cluster_R_W_TYPE R_W_Type = Cluster_R_W_TYPE.SIMPLE_DBSERVER;
    /**
     * Starts null; a caller must assign both sets before FreeDatabase or UsingDatabase run, or
     * those methods return 2.
     */
    public ConcurrentSkipListSet<IDatabase> Connection_Using;
    public ConcurrentSkipListSet<IDatabase> Connection_Free;
    // 自用连接数量
    public static int ConnectionCount = 1;
    public static int CreateConnectionPooLCount = 1;
    /**
     * Gives both the number of master threads and, after integer division by
     * MasterCreatePoolCount, the copies each thread makes. For example, 4 and 2 give 4 threads
     * making 2 copies each, 8 in all. A pool count of 0 throws ArithmeticException inside each
     * thread.
     */
    public static int MasterConnectionCount = 1;
    public static int MasterCreatePoolCount = 1;
    /**
     * The re-master and slave counts default to 0, so by default only master copies are created.
     */
    public static int ReMasterConnectionCount = 0;
    public static int ReMasterCreatePoolCount = 1;
    public static int SlaverConnectionCount = 0;
    public static int SlaverCreatePoolCount = 1;
    // 已创建连接的标识，其数量用作连接的 id
    public static ConcurrentSkipListSet<String> mincr = new ConcurrentSkipListSet<String>();
    /**
     * rmincr holds the ids for re-master copies and sincr those for slave copies, each used the
     * same way as mincr.
     */
    public static ConcurrentSkipListSet<String> rmincr = new ConcurrentSkipListSet<String>();
    public static ConcurrentSkipListSet<String> sincr = new ConcurrentSkipListSet<String>();
    /**
     * Static, so setting it to false makes Get_WRITE_SERVER and Get_READ_SERVER return null on
     * every instance.
     */
    public static AtomicBoolean CanuseConnection = new AtomicBoolean(true);
    /**
     * Has a count of one, so the first copy attempt to finish, from any thread and whether it
     * succeeded or not, releases all waiters. Later countDown calls have no effect.
     */
    private CountDownLatch mConnectionCountDownLatch = new CountDownLatch(1);
    /**
     * Every copy thread writes this flag, so it holds the result of the latest attempt, not of all
     * attempts.
     */
    private boolean mInitConnection;

    /**
     * Locks on the class; a null argument throws NullPointerException when it is unboxed.
     */
    public static synchronized void SETCanUseConnectionState(Boolean value) {
        CanuseConnection.set(value);
    }


    /**
     * 等待数据库连接初始化完成
     */
    public boolean waitInitConnection() {
        try {
            // Returns once any copy attempt has counted down. If the wait is interrupted, it
            // returns the flag as it stands, which is still false when no attempt has finished. If
            // no attempt ever runs, for example when every count is 0, the wait does not return.
            mConnectionCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        return mInitConnection;
    }

    public ClusterInfo() {

    }

    /**
     * Starts the worker threads and returns at once, without waiting for any copy.
     */
    public void InitCluster(final IDatabase _master, final ConcurrentSkipListSet<IDatabase> _re_masters, final ConcurrentSkipListSet<IDatabase> _slavers, Cluster_R_W_TYPE _r_w_type) {
        tmpparent = this;
        for (int j = 0; j < ClusterInfo.MasterConnectionCount; j++) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < ClusterInfo.MasterConnectionCount / ClusterInfo.MasterCreatePoolCount; i++) {

                        IDatabase tmpdatabase = null;
                        try {
                            String uid = UUID.randomUUID().toString();
                            // The uuid is added before the copy is made, so the set size becomes
                            // the copy's id; the first master copy gets id 1. The uuid also makes
                            // up the DBServerName.
                            ClusterInfo.mincr.add(uid);
                            tmpdatabase = DatabaseFactory.CopyDatabase(_master);
                            tmpdatabase.setId(ClusterInfo.mincr.size());
                            tmpdatabase.DBServerName = "Master" + uid;
                            tmpdatabase.setAutoCommit(true);
                            tmpdatabase.OpenConnection();
                            tmpdatabase.cluster_key = cluster_key;
                            tmpdatabase.parentcluster = tmpparent;
                            MasterServers.add(tmpdatabase);
                            Console.Info("Add Master Database:i = " + ClusterInfo.mincr.size());
                            mInitConnection = true;
                        } catch (InstantiationException | IllegalAccessException e) {
                            Console.Error(e);

                            Console.Info("Add Master Database Error:i = " + ClusterInfo.mincr.size());
                            mInitConnection = false;
                        } finally {

                            mConnectionCountDownLatch.countDown();

                        }

                    }
                }
            });
            thread.setName("master" + j);
            thread.start();
        }
        for (int j = 0; j < ClusterInfo.ReMasterConnectionCount; j++) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each iteration copies every template in _re_masters. For example, a count of
                    // 2, a pool count of 1 and three templates give 2 threads × 2 iterations × 3 =
                    // 12 copies. A null set makes no copies and never counts the latch down.
                    for (int i = 0; i < ClusterInfo.ReMasterConnectionCount / ClusterInfo.ReMasterCreatePoolCount; i++) {
                        if (_re_masters != null) {
                            for (IDatabase res : _re_masters) {
                                IDatabase tmpdatabase = null;
                                try {
                                    String uid = UUID.randomUUID().toString();
                                    ClusterInfo.rmincr.add(uid);
                                    tmpdatabase = DatabaseFactory.CopyDatabase(res);
                                    tmpdatabase.setId(ClusterInfo.rmincr.size());
                                    // Re-master and slave copies are named by the running count,
                                    // not by the uuid.
                                    tmpdatabase.DBServerName = "REMaster" + rmincr.size();
                                    tmpdatabase.setAutoCommit(true);
                                    tmpdatabase.OpenConnection();
                                    tmpdatabase.cluster_key = cluster_key;
                                    tmpdatabase.parentcluster = tmpparent;
                                    RE_Masters.add(tmpdatabase);
                                    Console.Info("Add ReMaster Database:i = " + ClusterInfo.rmincr.size());
                                    mInitConnection = true;
                                } catch (InstantiationException | IllegalAccessException e) {
                                    Console.Error(e);
                                    Console.Info("Add ReMaster Database Error:i = " + ClusterInfo.rmincr.size());

                                    mInitConnection = false;

                                } finally {

                                    mConnectionCountDownLatch.countDown();
                                }

                            }
                        }
                    }
                }
            });
            thread.setName("remaster" + j);
            thread.start();
        }
        for (int j = 0; j < ClusterInfo.SlaverConnectionCount; j++) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < ClusterInfo.SlaverConnectionCount / ClusterInfo.SlaverCreatePoolCount; i++) {
                        // Same scheme as for re-masters, over _slavers. The name is set after
                        // OpenConnection here.
                        if (_slavers != null) {
                            for (IDatabase slv : _slavers) {
                                IDatabase tmpdatabase = null;
                                try {
                                    String uid = UUID.randomUUID().toString();
                                    ClusterInfo.sincr.add(uid);
                                    tmpdatabase = DatabaseFactory.CopyDatabase(slv);
                                    tmpdatabase.setId(ClusterInfo.sincr.size());
                                    tmpdatabase.setAutoCommit(true);
                                    tmpdatabase.OpenConnection();
                                    tmpdatabase.DBServerName = "Slaver" + sincr.size();
                                    tmpdatabase.cluster_key = cluster_key;
                                    tmpdatabase.parentcluster = tmpparent;
                                    Slavers.add(tmpdatabase);
                                    Console.Info("Add Slavers Database:i = " + ClusterInfo.sincr.size());
                                    mInitConnection = true;
                                } catch (InstantiationException | IllegalAccessException e) {
                                    Console.Error(e);
                                    Console.Info("Add Slavers Database Error:i = " + ClusterInfo.sincr.size());
                                    mInitConnection = false;

                                } finally {

                                    mConnectionCountDownLatch.countDown();
                                }

                            }
                        }
                    }
                }
            });
            thread.setName("slavers" + j);
            thread.start();
        }
    }

    /**
     * Asynchronous: call waitInitConnection before asking for servers. MasterServer is the
     * template itself; the getters choose only from the copy sets, so they never return it.
     */
    public void Init(IDatabase _master, ConcurrentSkipListSet<IDatabase> _re_masters, ConcurrentSkipListSet<IDatabase> _slavers, Cluster_R_W_TYPE _r_w_type) {
        MasterServer = _master;
        SETCanUseConnectionState(true);
        this.InitCluster(_master, _re_masters, _slavers, _r_w_type);


    }

    /**
     * 释放链接
     */
    public int FreeDatabase(IDatabase _Database) {

        try {
            // Returns 0 if the connection is not in use, 1 after moving it to the free set, and 2
            // on any exception. The check and the move are separate steps.
            if (!Connection_Using.contains(_Database)) {
                return 0;
            }
            Connection_Using.remove(_Database);
            Connection_Free.add(_Database);
            return 1;
        } catch (Exception e) {

            return 2;
        }

    }

    /**
     * Mirror of FreeDatabase: it moves a connection from free to in use with the same 0, 1 and 2
     * codes.
     */
    public int UsingDatabase(IDatabase _database) {
        try {
            if (!Connection_Free.contains(_database)) {
                return 0;
            }
            Connection_Free.remove(_database);
            Connection_Using.add(_database);
            return 1;
        } catch (Exception e) {

            return 2;
        }
    }

    /**
     * Closes the template and every copy, then clears the sets. On an exception it returns -1, and
     * the sets are left as they were at that point. CanuseConnection is not changed.
     */
    public synchronized int CloseAndRemoveAllConnection() {
        try {
            if (MasterServer != null) {
                MasterServer.CloseConnection();
            }
            for (IDatabase dbs : MasterServers) {
                dbs.CloseConnection();
            }
            for (IDatabase dbs : RE_Masters) {
                dbs.CloseConnection();
            }
            for (IDatabase dbs : Slavers) {
                dbs.CloseConnection();
            }
            this.ClearClusters();
            Console.Info("remove all");
            return 1;
        } catch (Exception e) {
            Console.Error(e);
            return -1;
        }

    }


    /**
     * Returns a fresh copy of the chosen write server rather than the pooled instance, or null
     * when Get_WRITE_SERVER has none to give.
     */
    public IDatabase Get_NEW_WRITE_SERVER() throws InstantiationException, IllegalAccessException {
        // The copy is not added to any pool set, so the caller owns it.
        IDatabase database = Get_WRITE_SERVER();
        return database == null ? null : DatabaseFactory.CopyDatabase(database);

    }

    /**
     * 获取写入的服务器
     */
    public IDatabase Get_WRITE_SERVER() {
        if (!CanuseConnection.get()) {
            return null;
        }
        // Merges the chosen sets into a fresh skip-list set. Servers that order as equal are kept
        // once, which affects the odds of picking each one.
        ConcurrentSkipListSet<IDatabase> tmp = new ConcurrentSkipListSet<>();
        // Write targets: ALL_SPLIT uses masters and re-masters, HALF_SPLIT and SIMPLE use masters
        // only, and UN_SPLIT uses all three sets.
        switch (this.R_W_Type) {
            case ALL_SPLIT_R_W:
                tmp.addAll(MasterServers);
                tmp.addAll(RE_Masters);
                return GetRandomServer(tmp);
            case HALF_SPLIT_R_W:
                tmp.addAll(MasterServers);
                return GetRandomServer(tmp);
            case UN_SPLIT_R_W:
                tmp.addAll(MasterServers);
                tmp.addAll(RE_Masters);
                tmp.addAll(Slavers);
                return GetRandomServer(tmp);
            case SIMPLE_DBSERVER: {
                tmp.addAll(MasterServers);
                return GetRandomServer(tmp);
            }
            default:
                return null;
        }

    }

    public IDatabase Get_READ_SERVER() {
        if (!CanuseConnection.get()) {
            return null;
        }
        ConcurrentSkipListSet<IDatabase> tmp = new ConcurrentSkipListSet<>();
        // Read targets: ALL_SPLIT uses slaves only, HALF_SPLIT uses re-masters and slaves,
        // UN_SPLIT uses all three sets, and SIMPLE uses masters.
        switch (this.R_W_Type) {
            case ALL_SPLIT_R_W:
                // Passes Slavers directly. With the default slave count of 0 it is empty, so this
                // logs an error and returns null.
                return GetRandomServer(Slavers);
            case HALF_SPLIT_R_W:
                tmp.addAll(RE_Masters);
                tmp.addAll(Slavers);
                return GetRandomServer(tmp);
            case UN_SPLIT_R_W:
                tmp.addAll(MasterServers);
                tmp.addAll(RE_Masters);
                tmp.addAll(Slavers);
                return GetRandomServer(tmp);
            case SIMPLE_DBSERVER: {
                tmp.addAll(MasterServers);
                return GetRandomServer(tmp);
            }
            default:
                return null;
        }

    }

    /**
     * 随机获取空闲的Server
     */
    public IDatabase GetRandomServer(ConcurrentSkipListSet<IDatabase> servers) {
        // Advances the iterator to a random position in set order. With 3 servers and j = 2, it
        // skips two and returns the third. The chosen server stays in the set, so concurrent
        // callers can receive the same instance. Autocommit is turned back on at each pick.
        if (servers.size() > 0) {
            Iterator<IDatabase> iterator = servers.iterator();
            int i = 0;
            int j = this.GetRandomI(servers.size());
            IDatabase tmp = null;
            while (iterator.hasNext()) {
                if (i == j) {
                    tmp = iterator.next();
                    break;
                }
                iterator.next();
                i++;
            }
            tmp.setAutoCommit(true);
            return tmp;
        }
        Console.Error("Free Server is NULL");
        return null;
    }

    public int GetRandomI(int len) {

        // Creates a new Random on each call. nextInt(len) returns 0 to len-1 and throws
        // IllegalArgumentException when len is not positive, a case GetRandomServer avoids.
        Random rand = new Random();
        return rand.nextInt(len);
    }

    /**
     * The id sets are static, so clearing them restarts ids at 1 for every instance.
     */
    public void ClearClusters() {
        this.mincr.clear();
        this.rmincr.clear();
        this.sincr.clear();
        this.MasterServers.clear();
        this.RE_Masters.clear();
        this.Slavers.clear();

    }

}
