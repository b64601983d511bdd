/*
 * Pairs a converted command text with its parameters in position order. There are no setters, and
 * the list passed in is stored and handed back by the same reference.
 */
package org.fenlarex.DB.ents;

import java.util.List;

import org.fenlarex.DB.model.DbParameter;

/**
 * 转换后的命令及其按位置排列的参数
 */
public class CMDPARAMETER {

	private String cmd;
	private List<DbParameter> parameters;

	public CMDPARAMETER(String _cmd, List<DbParameter> _parameters) {
		cmd = _cmd;
		parameters = _parameters;
	}

	public String getCmd() {
		return cmd;
	}

	public List<DbParameter> getParameters() {
		return parameters;
	}
}
