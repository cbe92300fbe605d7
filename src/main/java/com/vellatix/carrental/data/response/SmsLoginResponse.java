/*
 * Reads the SMS login reply: a token plus the account's company status and account type, all kept
 * as strings.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SmsLoginResponse extends BaseResponse {

    public DataBean data;


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {

        public String token;   // loginkey
        /**
         * The status is a String although its values are numbers, so compare it with text such as
         * "1", not with an int.
         */
        public String company_status; // -1 已拒绝 0 未完善 1 已提交 2 已决绝 3 Lease拒绝
        public String accountType;   // 表示用户种类：PERSONAL（个人）；CORPORATION（企业）
    }
}
