/*
 * Report payload of an id, a reason text and an int special_type code.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddReportRequest {

    public int id;

    public String reason;

    public int special_type;

}
