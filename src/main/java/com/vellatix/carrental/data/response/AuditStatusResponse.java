/*
 * Response that carries one AuditData object in data beside the inherited code and message.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.AuditData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuditStatusResponse extends BaseResponse {

	public AuditData data;

}
