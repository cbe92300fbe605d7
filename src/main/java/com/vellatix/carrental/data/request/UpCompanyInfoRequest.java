/*
 * Company details body; its field names mix snake_case and camelCase, and each one becomes its
 * JSON key exactly as spelled.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpCompanyInfoRequest {

    public String bussiness_img_id;
    public String companyName;
    public String legal_man_info;
    public String linkman_name;
    public String linkman_phone;
}
