package org.fenlarex.DB.CLuster;

/**
 * 集群中服务器是否读写分离：
 * all:都是读写分离
 * unsplit:都不是读写分离
 * half_split：主库写入，remaster 与 slaver 读取
 */
public enum Cluster_R_W_TYPE {

    /**
     * SIMPLE_DBSERVER reads from and writes to the master pool only.
     */
    ALL_SPLIT_R_W, HALF_SPLIT_R_W, UN_SPLIT_R_W, SIMPLE_DBSERVER
}
