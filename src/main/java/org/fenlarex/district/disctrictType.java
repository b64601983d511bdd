/*
 * Insert policies that DistrictCtrls.get_Insert_DB reads to choose a write server.
 */
package org.fenlarex.district;

public enum disctrictType {
	BALANCE_LOAD,
	FULL_INSERT
}
