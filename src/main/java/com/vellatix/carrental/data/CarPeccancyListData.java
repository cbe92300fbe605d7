/*
 * One traffic violation of a car, with driver, time, reason, degree, fine and handling status.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarPeccancyListData {
    public int id;
    public String driverName;
    public String peccancyTime;
    public String reason;
    public int degree;
    /**
     * BigDecimal keeps fractional amounts; the field is null, not zero, when the key is absent.
     */
    public BigDecimal fines;
    public int status; //1 未处理 2处理完成
}
