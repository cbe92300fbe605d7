/*
 * Driver counts: a total plus lease, loan, labour and other-person categories, each 0 when its key
 * is absent.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DriverPieChartData {
    //司机数量
    public int driverCount;
    //司机租车数量
    public int leaseDriverCount;
    //司机贷款数量
    public int loanDriverCount;
    //司机劳务数量
    public int labourDriverCount;
    //其他司机数量
    public int otherRealDriverCount;

}
