/*
 * One driver's operating figures: completed orders, per-car price and gross profit, order ratios
 * and online time.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DriverOperationData {
    /**
     * Bound only from the JSON key "starLeve", spelled exactly as the field is.
     */
    public float starLeve;
    public String name;
    public String phone;
    public String carNumber;
    public int completeOrderCount;
    //单车价格
    public int carPrice;
    //单车毛利
    public int grossed;
    //接单率
    public float orderRatio;
    //成功订单率
    public float successOrderRatio;
    //在线时长
    public float onlineTime;

}
