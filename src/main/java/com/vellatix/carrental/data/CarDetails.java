/*
 * Full record of one car as read from JSON: identity, assigned driver, insurance and inspection
 * due dates, mileage, maintenance intervals, GPS history and status codes. It can also be written
 * with Java serialization.
 */
package com.vellatix.carrental.data;

import com.vellatix.carrental.data.type.GPSItem;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the default ID is derived from the class shape, and adding
 * or removing a field makes earlier serialized copies unreadable. Serializing a non-null gps list
 * also serializes each GPSItem, so that type must be Serializable too.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarDetails implements Serializable{
    public int id;
    public String carNumber;
    public int driverId;
    public String driverName;
    public String areaId;
    public String brand;
    public String carModels;
    public String emissions;
    public String color;
    //车型
    public int carTypeId;
    //座位数
    public int seatCount;
    //商业险保单号
    public String commercialInsNumber;
    //商业险到期时间
    public String commercialInsDueTime;
    //强制险保单号
    public String strongInsNumber;
    //强制险到期时间
    public String strongInsDueTime;
    //年检到期时间
    public String yCDTime;
    //当前公里数
    public String currentMileage;
    //总公里数
    public int totalMileage;
    //保养里程间隔
    public int mtIntervalMileage;
    //保养时间间隔
    public int mtIntervalTime;
    //汽车最初保养提醒
    public String firstMaintainRemind;
    //当前所在城市
    public String belongPlace;
    //历史gps
    public ArrayList<GPSItem> gps;
    //发动机号
    public String engineNum;
    //底盘号
    public String chassisNum;
    //图片
    public String imgUrl;
    //租车状态
    public int status;
    //0未分配 1已分配 2趸租
    public int statusRefId;
    /**
     * Integer code copied as-is; it stays 0 when the key is absent.
     */
    public int oilType;
    //入库时间
    public String createTime;
    //汽车图片Id
    public int car_img_id;
}
