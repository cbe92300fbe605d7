/*
 * Carries one page of driver records from a JSON reply: paging counters plus a list of flat items
 * whose public fields Jackson fills by exact key name.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetAvailableDriversResponse extends BaseResponse {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataListBean {

        public int id;
        public String name;
        public int sex;
        public String birth;
        public String idCardAddress;
        public String living;
        public String id_number;
        public int driver_license_type;
        public int driving_years;
        public String phone;
        public String native_place;
        public String nationality;
        public String family_address;
        public String urgency_linkman;
        public int is_verified;
        public String createtime;
        public int company_id;
        public int del_flag;
        public int driver_audit_id;
        public int order_status;
        /**
         * driver_id is read from its own key, separate from id; a missing key leaves either int at
         * 0, so a 0 cannot be told apart from an absent value.
         */
        public int driver_id;

    }


    public int page;
    public int totalPage;
    public int pageSize;
    public List<DataListBean> dataList;

}
