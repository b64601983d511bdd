/*
 * Named relative date ranges plus CUSDAY and UNKNOWN, held by Date.
 */
package org.fenlarex.DB.model;

public enum DateType {

	TODAY,YESTERDAY,BEFORE_YESTERDAY,TOMORROW,ONEWEEK,ONEMONTH,ONEYEAR,CUSDAY,UNKNOWN
}
