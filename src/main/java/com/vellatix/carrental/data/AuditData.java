/*
 * Audit outcome holding a status code and its reason text, bound from JSON and Java-serializable.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuditData implements Serializable{
    public  String reason;
    public int   verifiedStatus; //0 未审核 1 审核不通过 2 审核通过
}
