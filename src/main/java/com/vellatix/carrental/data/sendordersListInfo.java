/*
 * One order list entry: id, plate, model, first and second driver names, order time and status
 * code.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class sendordersListInfo {
	public int orderslistId;
	public String carnum;
	public String carmodel;
	public String firstdrivername;
	public String seconddrivername;
	public String ordertime;
	public int orderstatus;
}
