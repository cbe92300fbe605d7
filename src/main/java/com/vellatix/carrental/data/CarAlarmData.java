package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarAlarmData {
    public String carNumber;
    public String time;
    public String ads;
    /**
     * A missing alarmType key reads as 0, which is outside the 1 to 9 codes listed.
     */
    public int alarmType;//告警类型 1-震动 2-门 3-强制断电 4-GPS故障 5-超速 6-掉电 7-低电压 8-SOS 9-断开
    public int velocity;//速度 公里
    public int duration;//持续时间 秒
    public int angle;//角度 度
    public String longitude;//经度 °
    public String latitude;//纬度 °
}
