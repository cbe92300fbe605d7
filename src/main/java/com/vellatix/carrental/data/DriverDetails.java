package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Field names, including the snake_case ones, are the JSON keys; renaming one stops it binding.
 * There is no serialVersionUID, so field changes make older serialized copies fail to load.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DriverDetails implements Serializable {
    //司机ID
    public int driverId;
    //姓名
    public String name;
    //性别 1男，2女
    public int sex;
    //司机手机号码
    public String phone;
    //司机电话号码
    public String telephone;
    //订单量
    public int orderCount;
    //星级
    public float starLevel;
    //驾龄
    public int drivingYears;
    //籍贯 (省)
    public String native_place;
    //生日
    public String birth;
    //其他人真实姓名
    public String other_real;
    //与实际使用人关系
    public int relation;
    //车牌号
    public String carNum;
    //身份证号
    public String cardNum;
    //与车关联类型描述(类型 2 返利司机，3 劳务司机，4 休息司机)
    public String typeStr;
    //车辆ID
    public int carId;
    //司机证类型 1代表正班 2代表副班
    public int driverLicenseType;
    //司机证图片
    public int driverLicenseImg;
    //司机证地址
    public String driverLicenseImgUrl;
    //有效期起始
    public String startTime;
    //有效期终止
    public String endTime;
    //户籍所在地
    public int householdRegisterImg;
    //户籍所在地
    public String householdRegisterImgUrl;

    //居住地址
    public String living;
    //户籍地址
    public String family_address;
    //    社会关系（配偶）
    public int marriage;
    /**
     * A missing key reads as 0, as with the other int codes such as sex.
     */
    public int educationLevel;
    //月还款额
    public int monthPay;
    //退款日
    public String refundMonthDay;
    //是否认证通过
    public int verifiedStatus;

    //身份证号码
    public String id_number;
    //民族
    public String nationality;
    //身份证地址
    public String idCardAddress;
    //身份证反面图片
    public String idCardImgUrl;
    public int marriageLicenseImg;
    public String marriageLicenseImgUrl;
    //其他地址证明
    public int propertyOwnershipImg;
    public String propertyOwnershipImgUrl;

    public int idCardImg;

    public String urgencyLinkman;
    public String urgency_phone;
}
