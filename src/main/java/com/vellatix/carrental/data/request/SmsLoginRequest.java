/*
 * SMS code login body; account holds the phone number and travels with the code and source
 * platform.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SmsLoginRequest {

    //手机号
    public String account;
    //短信验证码
    public String code;
    //来源平台
    public String platform;



}
