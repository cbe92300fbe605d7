/*
 * Wraps a single blacklist entry in the data field; if the reply has no data key the field stays
 * null, so callers check it before reading.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetBlackListDetailResponse extends BaseResponse {

    public Data data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        public String name;
        public int sex;
        public int age;
        public String idNumber;
        public int type;
        public String reason;
        public String createtime;
        public String informerName;
    }
}
