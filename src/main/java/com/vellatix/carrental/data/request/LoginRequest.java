/*
 * Password login body made up of account, password and source platform, all plain strings.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginRequest {

    //账号
    public String account;
    //密码
    public String password;
    //来源平台
    public String platform;



}
