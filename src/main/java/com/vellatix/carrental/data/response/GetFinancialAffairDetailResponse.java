/*
 * Wraps one FinancialAffairData under data and is Serializable. Writing it with Java serialization
 * succeeds only if that data object is serializable too.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.FinancialAffairData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 描述：融资租赁详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetFinancialAffairDetailResponse extends BaseResponse implements Serializable {

    public FinancialAffairData data;

}
