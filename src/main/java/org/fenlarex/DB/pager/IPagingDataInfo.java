/*
 * Page request as public fields with no checks; unset ints are zero and SortedFields is null.
 */
package org.fenlarex.DB.pager;

/**
 * 分页信息
 */
public class IPagingDataInfo {

	public int PageSize;
	public int PageIndex;
	public String SortedFields;
}
