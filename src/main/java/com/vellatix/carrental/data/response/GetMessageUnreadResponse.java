/*
 * Decodes unread message counts under data, one int for each category.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetMessageUnreadResponse extends BaseResponse {

    public DataBean data;

    /**
     * 各类未读消息数量
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {
        /**
         * Each count is a primitive int, so a category missing from the reply reads as 0, the same
         * as a real zero.
         */
        public int insurance;
        public int maintain;
        public int hat;
        public int peccancy;
        public int inspection;
        public int remove;
        public int payback;
        public int longstay;
        public int offline;
    }
}
