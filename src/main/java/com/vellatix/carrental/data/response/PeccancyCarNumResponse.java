/*
 * Reads the count of cars with peccancy records from data.carNum; it reads as 0 when the key is
 * missing.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 一句话功能描述：获取有违章车辆数
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class PeccancyCarNumResponse extends BaseResponse {
    public DataBean data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {
        public int carNum;
    }
}
