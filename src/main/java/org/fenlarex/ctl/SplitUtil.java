/*
 * Declares one no-argument instance method, name, whose body is empty.
 */
package org.fenlarex.ctl;

public class SplitUtil {

	public void name(){

	}
}
