/*
 * One message with title, body, creation time and type code, read from JSON.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageData {
    public int id;
    public String title;
    public String content;
    public String createTime;
    public int type; //1充值 2交易 3账户 4系统 5公告

}
