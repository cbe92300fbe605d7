/*
 * Message list entry: an unread count with a title, content, time and type code.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageListData {
    public int unreadCount;
    public String title;
    public String content;
    public String createTime;
    public int type;
}
