/*
 * Holds four home-page alarm counts under data. Each is an int that stays 0 when its key is
 * missing, so a real 0 and a missing key look the same.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 一句话功能描述：首页告警统计接口
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomepageAlarmStatistics extends BaseResponse{

    public Data data;
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data{
        public int peccancyNums;
        /** 超速次数 */
        public int speedNums;
        /** 停车次数 */
        public int stopNums;
        /** 越界次数 */
        public int regionNums;
    }

}
