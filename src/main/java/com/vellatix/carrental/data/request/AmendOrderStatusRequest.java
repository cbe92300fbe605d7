/*
 * Order status change that carries a token, the order id, and both the old and the new status as
 * strings.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AmendOrderStatusRequest {

    public String token;

    public String orderId;

    public String oldStatus;

    public String status;

}
