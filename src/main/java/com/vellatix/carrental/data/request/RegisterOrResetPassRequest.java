/*
 * Body of phone number, password, SMS verification code and source platform, all of them plain
 * strings.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterOrResetPassRequest {


    //账号
    public String phone;
    //密码
    public String password;
    //短信验证码
    public String code;
    //来源平台
    public String platform;
}
