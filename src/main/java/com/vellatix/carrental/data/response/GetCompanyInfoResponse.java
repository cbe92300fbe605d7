/*
 * Decodes the company profile under data into one flat nested class of public fields.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCompanyInfoResponse extends BaseResponse {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        /**
         * id is a String here, unlike the int ids elsewhere, so a JSON number for it is read as
         * its text under Jackson's default coercion.
         */
        public String id;
        public String company_name;
        public int account_type;
        public String linkman;
        public String linkphone;
        /**
         * The image value and its _url variant come from separate keys, spelled exactly as the
         * reply sends them.
         */
        public String bussiness_license_img;
        public int verifiedStatus;
        public String reason;
        public String legal_person_info;
        public int permission;
        public String create_time;
        public String bussiness_license_img_url;
    }

    public Data data;
}
