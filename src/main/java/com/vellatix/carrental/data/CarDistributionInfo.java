/*
 * Last reported position of one car with its model, driver, address, speed, heading and report
 * time.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarDistributionInfo implements Serializable {
    /**
     * A fixed ID keeps serialized copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 11L;
    public String carNumber;
    public String carModels;
    public String driverName;
    public String addr;
    public int velocity;// 速度 公里
    public int angle;// 角度 度
    public String time;//汇报时间
    public String lastLng;// 经度 °
    public String lastLat;// 纬度 °

}
