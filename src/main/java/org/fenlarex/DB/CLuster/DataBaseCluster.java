/*
 * Builds and holds database clusters from properties files: one default cluster read from the JDBC
 * config, plus district clusters scanned from "jdbc-dist-*" folders that each hold
 * "jdbc-*.properties" files. InitCluster turns one Properties set into a ClusterInfo, either a
 * single server or a master with optional remaster and slaver lists, pool counts and a read/write
 * type. The static getters hand out write, read or transaction servers and prefer the default
 * cluster. InitDistrictCluster creates the district map, which InitFromPath, the keyed getters and
 * the district fallback in Get_WRITE_SERVER all dereference, so it must run first.
 */
package org.fenlarex.DB.CLuster;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentSkipListSet;

import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.factory.ConnectionStringSettings;
import org.fenlarex.DB.factory.DatabaseFactory;
import org.fenlarex.DB.util.ConfigUtil;

@SuppressWarnings({ "all" })

public class DataBaseCluster
{

	// Default cluster set by LoadDefaultCluster; stays null when the JDBC properties are empty or
	// InitCluster fails early, and while non-null it serves every unkeyed getter.
	public static ClusterInfo			 cluster_a		= null;
	// District key, the folder name minus "jdbc-dist-", maps to cluster key, the file name minus
	// "jdbc-" and ".properties", which maps to the cluster; null until InitDistrictCluster runs.
	public static Map<String, Map<String, ClusterInfo>>	clusters	= null;







	/***
	 * 加载默认库集群
	 */
	public static void LoadDefaultCluster()
	{
		Properties prop = ConfigUtil.GetJDBCProperties();
		// A default cluster is built only when at least one property exists, and it gets empty
		// district and cluster keys.
		if( prop.keySet().size()>0 )
		{
			cluster_a = InitCluster( prop, "", "" );
		}
		// Runs whether or not a default cluster was built.
		ClusterInfo.SETCanUseConnectionState( true );
	}
	
	
	// Errors are logged, not thrown, so callers must handle a null result, or a ClusterInfo that
	// never reached Init if a step after its construction failed.
	private static ClusterInfo InitCluster( Properties _prop, String disct_key, String cluster_key )
	{
		ClusterInfo tmp_cluster = null;
		try
		{
			if( tmp_cluster == null )
			{
				// The presence of "jdbc_driverClassName" selects the single-server form; otherwise
				// the master.datasource.* keys must all exist, or trim throws and the catch below
				// logs it.
				if( _prop.getProperty( "jdbc_driverClassName" ) != null )
				{
					tmp_cluster = new ClusterInfo();
					tmp_cluster.cluster_key = cluster_key;
					tmp_cluster.district_key = disct_key;
					String jdbc_driverClassName = _prop.getProperty( "jdbc_driverClassName" ).trim();
					String jdbc_url = _prop.getProperty( "jdbc_url" ).trim();
					String jdbc_username = _prop.getProperty( "jdbc_username" ).trim();
					String jdbc_password = _prop.getProperty( "jdbc_password" ).trim();
					ConnectionStringSettings settings = new ConnectionStringSettings( "X", jdbc_url,
							jdbc_driverClassName, jdbc_username, jdbc_password );

					IDatabase master = DatabaseFactory.InitDatabase( settings );
					ConcurrentSkipListSet<IDatabase> re_master = null;
					ConcurrentSkipListSet<IDatabase> slaver = null;
					// In single-server mode the master counts are copied from the ClusterInfo's
					// own fields rather than read from properties, and the remaster and slaver
					// sets stay null.
					tmp_cluster.MasterConnectionCount = tmp_cluster.ConnectionCount;
					tmp_cluster.MasterCreatePoolCount = tmp_cluster.CreateConnectionPooLCount;
					tmp_cluster.Init( master, re_master, slaver, Cluster_R_W_TYPE.SIMPLE_DBSERVER );

				} else
				{
					tmp_cluster = new ClusterInfo();
					tmp_cluster.cluster_key = cluster_key;
					tmp_cluster.district_key = disct_key;
					String master_driverClassName = _prop.getProperty( "master.datasource.driver-class-name" ).trim();
					String master_url = _prop.getProperty( "master.datasource.url" ).trim();
					String master_username = _prop.getProperty( "master.datasource.username" ).trim();
					String master_password = _prop.getProperty( "master.datasource.password" ).trim();
					ConnectionStringSettings settings = new ConnectionStringSettings( "Master", master_url,
							master_driverClassName, master_username, master_password );

					IDatabase master = DatabaseFactory.InitDatabase( settings );
					// Each pool count key that is absent falls back to the passed default of 1.
					tmp_cluster.MasterConnectionCount = ConfigUtil.GetPropIntByName( _prop,
							"master.connectioncount", 1 );
					tmp_cluster.MasterCreatePoolCount = ConfigUtil.GetPropIntByName( _prop,
							"master.createconnectionpoolcount", 1 );

					tmp_cluster.ReMasterConnectionCount = ConfigUtil.GetPropIntByName( _prop,
							"remaster.connectioncount", 1 );
					tmp_cluster.ReMasterCreatePoolCount = ConfigUtil.GetPropIntByName( _prop,
							"remaster.createconnectionpoolcount", 1 );

					tmp_cluster.SlaverConnectionCount = ConfigUtil.GetPropIntByName( _prop,
							"slaver.connectioncount", 1 );
					tmp_cluster.SlaverCreatePoolCount = ConfigUtil.GetPropIntByName( _prop,
							"slaver.createconnectionpoolcount", 1 );


					// Names are comma-separated and not trimmed, so "a,b" reads
					// remaster.datasource.a.url and remaster.datasource.b.url and gives ids 0 and
					// 1, while "a, b" would look up keys starting "remaster.datasource. b".
					String remasternames = _prop.getProperty( "remaster.datasource.names", "" ).trim();
					// An empty set, not null, is passed on when no remaster names are configured.
					ConcurrentSkipListSet<IDatabase> re_master = new ConcurrentSkipListSet<IDatabase>();
					if( remasternames != null && remasternames.length() > 0 )
					{
						String remaster_driverClassName = "";
						String remaster_url = "";
						String remaster_username = "";
						String remaster_password = "";
						if( remasternames.length() > 0 )
						{
							IDatabase redatatemps;
							String[] rmasnames = remasternames.split( "," );
							int i;
							if( rmasnames.length > 0 )
							{
								i = 0;
								for( String str : rmasnames )
								{
									remaster_driverClassName = _prop.getProperty(
											"remaster.datasource." + str + ".driver-class-name" )
											.trim();
									remaster_url = _prop.getProperty( "remaster.datasource." + str
											+ ".url" ).trim();
									remaster_username = _prop.getProperty(
											"remaster.datasource." + str + ".username" ).trim();
									remaster_password = _prop.getProperty(
											"remaster.datasource." + str + ".password" ).trim();
									ConnectionStringSettings retempsettings = new ConnectionStringSettings(
											"REMaster" + str, remaster_url, remaster_driverClassName,
											remaster_username, remaster_password );
									redatatemps = DatabaseFactory.InitDatabase( retempsettings );
									redatatemps.setId( i );
									// The skip-list set orders its elements by IDatabase's own
									// comparison and keeps only one of any that compare equal.
									re_master.add( redatatemps );
									i++;
								}
							}
						}
					}

					String slavernames = _prop.getProperty( "slaver.datasource.names", "" ).trim();
					ConcurrentSkipListSet<IDatabase> slavers = new ConcurrentSkipListSet<IDatabase>();
					if( slavernames != null && slavernames.length() > 0 )
					{
						String slaver_driverClassName = "";
						String slaver_url = "";
						String slaver_username = "";
						String slaver_password = "";
						if( slavernames.length() > 0 )
						{

							String[] slvnames = slavernames.split( "," );
							int i = 0;
							if( slvnames.length > 0 )
							{
								IDatabase slavertemps;

								for( String str : slvnames )
								{
									slaver_driverClassName = _prop.getProperty(
											"slaver.datasource." + str + ".driver-class-name" )
											.trim();
									slaver_url = _prop.getProperty( "slaver.datasource." + str
											+ ".url" ).trim();
									slaver_username = _prop.getProperty(
											"slaver.datasource." + str + ".username" ).trim();
									slaver_password = _prop.getProperty(
											"slaver.datasource." + str + ".password" ).trim();
									ConnectionStringSettings slaversettings = new ConnectionStringSettings(
											"Slaver" + str, slaver_url, slaver_driverClassName,
											slaver_username, slaver_password );

									slavertemps = DatabaseFactory.InitDatabase( slaversettings );
									// Only slavers get a DBServerName, for example "slavera" for
									// name "a".
									slavertemps.DBServerName = "slaver" + str;
									slavertemps.setId( i );
									slavers.add( slavertemps );

									i++;
								}
							}
						}
					}

					// Underscores are stripped before the case-sensitive match, so "ALL_SPLIT_R_W"
					// and "ALLSPLITRW" both select ALL_SPLIT_R_W; an unmatched value leaves
					// R_W_Type at whatever ClusterInfo already holds.
					String cluster_type = _prop.getProperty( "cluster_type", "SIMPLE_DBSERVER" );
					cluster_type = cluster_type.replace( "_", "" ).trim();
					if( cluster_type.equals( "ALLSPLITRW" ) )
					{
						tmp_cluster.R_W_Type = Cluster_R_W_TYPE.ALL_SPLIT_R_W;
					}else if( cluster_type.equals( "HALFSPLITRW" ) )
					{
						tmp_cluster.R_W_Type = Cluster_R_W_TYPE.HALF_SPLIT_R_W;
					}else if( cluster_type.equals( "UNSPLITRW" ) )
					{
						tmp_cluster.R_W_Type = Cluster_R_W_TYPE.UN_SPLIT_R_W;
					}else if( cluster_type.equals( "SIMPLEDBSERVER" ) )
					{
						tmp_cluster.R_W_Type = Cluster_R_W_TYPE.SIMPLE_DBSERVER;
					}

					tmp_cluster.Init( master, re_master, slavers, tmp_cluster.R_W_Type );
				}
			}
		}catch( Exception e )
		{
			Console.Error( e );
		}
		return tmp_cluster;
	}


	// Only direct subfolders named "jdbc-dist-*" are read, and within each only files named
	// "jdbc-*.properties"; each folder becomes one district.
	public static void InitFromPath( String path )
	{

		File _fconfig = new File( path );
		FileFilter _fFileFilter = new FileFilter()
		{
			@Override
			public boolean accept( File pathname )
			{
				if( pathname.isDirectory()&&pathname.getName().startsWith( "jdbc-dist-" ) )
				{

					return true;
				}
				return false;
			}
		};
		File[] files = _fconfig.listFiles( _fFileFilter );
		// listFiles returns null when the path is not a directory, for example the empty path that
		// InitDistrictCluster passes when no outer or root config is enabled.
		if( files == null ) // 判断目录下是否有文件
		{
			Console.Info( "DistrictCluster is null !~" );
			return;
		}
		for( File _fil : files ) // 遍历目录下所有的文件
		{

			FileFilter _jdbc_file_filter = new FileFilter()
			{
				@Override
				public boolean accept( File pathname )
				{
					if( pathname.isFile()&&pathname.getName().startsWith( "jdbc-" )
							&&pathname.getName().endsWith( ".properties" ) )
					{

						return true;
					}
					return false;
				}
			};
			// For example "jdbc-dist-east" gives district key "east".
			String dist_key = _fil.getName().replaceAll( "jdbc-dist-", "" );
			File[] _jdbc_cxs = _fil.listFiles( _jdbc_file_filter );
			Map<String, ClusterInfo> simpcluster = new HashMap<String, ClusterInfo>();
			for( File _jdbc_file : _jdbc_cxs ) // 遍历目录下所有的jdbc配置文件
			{
				// The file is passed as "/" + folder name + "/" + file name, like the default names,
				// not as the scanned absolute path.
				Properties _sjdbc_prop = ConfigUtil
						.GetProByFiles( "/" + _fil.getName() + "/" + _jdbc_file.getName() );
				// For example "jdbc-orders.properties" gives cluster key "orders".
				String cluster_key = _jdbc_file.getName().replaceAll( "jdbc-", "" );
				cluster_key = cluster_key.replaceAll( ".properties", "" );

				ClusterInfo tpClusterInfo = InitCluster( _sjdbc_prop, dist_key, cluster_key );

				// A null result from InitCluster is stored as is under its key.
				simpcluster.put( cluster_key, tpClusterInfo );

			}
			// Districts with no matching files are skipped, and a district key already in the map
			// is replaced.
			if( simpcluster.size()>0 )
			{
				clusters.put( dist_key, simpcluster );
			}
		}
	}




	// Keeps an existing map and adds to it, so districts loaded earlier stay unless a rescan
	// replaces them.
	public static void InitDistrictCluster()
	{
		Console.Info( "Begin Init DistrictCluster" );
		String configPath = "";
		File files = null;

		if( clusters == null )
		{
			clusters = new HashMap<String, Map<String, ClusterInfo>>(); // 定义一个map集合
		}
		// The outer config path wins over the root setting; the root setting uses "config" under
		// the working directory.
		if( ConfigUtil.OpenOuterConfig||ConfigUtil.Open_HostRoot_Config )
		{
			if( ConfigUtil.OpenOuterConfig ) // openOuterConfig
			{
				files = new File( ConfigUtil.OuterConfigPath );
			}else
			{
				files = new File( "." );
				files = new File( files.getAbsoluteFile()+"/config" );
			}
			configPath = files.getAbsolutePath();
		}else
		{
			Console.Info( "分区配置暂只支持OuterConfig,请使用外部文件配置分区集群操作,使用OpenRootConfig()使用根目录" );
		}

		try
		{
			InitFromPath( configPath );
		}catch( Exception e )
		{
			// Any exception from the scan is reduced to its message here, and the logging below
			// still runs.
			Console.Info( "Init District Cluster Error:"+e.getMessage() );
		}

		Console.Info( "District Cluster:"+clusters );
		Console.Info( "District Cluster.size:"+clusters.size() );

	}




	public static IDatabase Get_WRITE_SERVER()
	{
		if( cluster_a != null )
		{
			return cluster_a.Get_WRITE_SERVER();
		}
		// With no default cluster, the inner loop returns on its first entry, so the write server
		// comes from whichever cluster HashMap iteration yields first; null only when no district
		// holds a cluster.
		Iterator i = clusters.entrySet().iterator();
		while( i.hasNext() )
		{
			Map.Entry e = (Map.Entry)i.next();
			HashMap<String, ClusterInfo> m = (HashMap<String, ClusterInfo>)e.getValue();

			Iterator i2 = m.entrySet().iterator();
			while( i2.hasNext() )
			{
				Map.Entry e2 = (Map.Entry)i2.next();
				ClusterInfo v = (ClusterInfo)e2.getValue();
				return v.Get_WRITE_SERVER();
			}
		}
		return null;
	}




	public static IDatabase Get_READ_SERVER()
	{
		if( cluster_a != null )
		{
			return cluster_a.Get_READ_SERVER();
		}
		// Unlike the write getter, there is no fallback to district clusters.
		return null;
	}




	public static IDatabase Get_Transaction_WRITE_SERVER()
	{
		try
		{
			if( cluster_a == null )
			{
				return null;
			}

			// Reflection exceptions from Get_NEW_WRITE_SERVER are logged and turned into null.
			return cluster_a.Get_NEW_WRITE_SERVER();

		}catch( InstantiationException | IllegalAccessException e )
		{
			Console.Error( e );
		}
		return null;
	}




	public static IDatabase Get_WRITE_SERVER( String dist_key, String cluster_key )
	{
		// An unknown district makes clusters.get return null and throws NullPointerException; an
		// unknown cluster in a known district returns null.
		ClusterInfo _curinfo = clusters.get( dist_key ).get( cluster_key );
		if( _curinfo != null )
		{
			return _curinfo.Get_WRITE_SERVER();
		}
		return null;
	}




	public static IDatabase Get_READ_SERVER( String dist_key, String cluster_key )
	{
		ClusterInfo _curinfo = clusters.get( dist_key ).get( cluster_key );
		if( _curinfo != null )
		{
			return _curinfo.Get_READ_SERVER();
		}
		return null;
	}

	public static IDatabase Get_Transaction_WRITE_SERVER( String dist_key, String cluster_key )
	{
		try
		{
			// Only the two reflection exceptions are caught, so an unknown district still throws
			// NullPointerException.
			ClusterInfo _curinfo = clusters.get( dist_key ).get( cluster_key );
			if( _curinfo == null )
			{
				return null;
			}

			return _curinfo.Get_NEW_WRITE_SERVER();

		}catch( InstantiationException | IllegalAccessException e )
		{
			Console.Error( e );
		}

		return null;
	}


	// Returns 1 on success and -1 if any close throws; on failure the clusters after the failing
	// one stay open and the map is not reset, while cluster_a is never cleared.
	public static synchronized int CloseAndRemoveAllConnection()
	{
		try
		{
			if( cluster_a != null )
			{
				cluster_a.CloseAndRemoveAllConnection();
			}

			if( clusters != null )
			{
				for( String dis_key : clusters.keySet() )
				{
					Map<String, ClusterInfo> dis_clus = clusters.get( dis_key );
					for( String clus_key : dis_clus.keySet() )
					{
						ClusterInfo _clus = dis_clus.get( clus_key );
						_clus.CloseAndRemoveAllConnection();
					}
				}
			}
			// reset only after the district clusters have been closed
			clusters = new HashMap<String, Map<String, ClusterInfo>>();
			Console.Info( "remove all" );

		}catch( Exception e )
		{
			Console.Error( e );
			return -1;
		}
		return 1;
	}

}
