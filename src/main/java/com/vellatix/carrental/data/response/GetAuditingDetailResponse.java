/*
 * Response carrying one AuditingData object in data beside the inherited code and message.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.AuditingData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetAuditingDetailResponse extends BaseResponse {

	public AuditingData data;

}
