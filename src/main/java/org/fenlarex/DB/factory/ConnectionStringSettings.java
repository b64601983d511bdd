/*
 * Holds one named connection's url, provider name, user name and password, each set once by the
 * constructor and read through getters.
 */
package org.fenlarex.DB.factory;

/**
 * 数据库连接串配置
 */
public class ConnectionStringSettings {

	private String name;
	private String url;
	private String providerName;
	private String username;
	private String pwd;

	public ConnectionStringSettings(String _name, String _url, String _providerName, String _username, String _pwd) {
		name = _name;
		url = _url;
		providerName = _providerName;
		username = _username;
		pwd = _pwd;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the url field, the same value getUrl gives.
	 */
	public String getConnectionString() {
		return url;
	}

	public String getUrl() {
		return url;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getUsername() {
		return username;
	}

	public String getPwd() {
		return pwd;
	}
}
