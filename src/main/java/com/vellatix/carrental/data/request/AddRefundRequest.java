/*
 * Refund entry for one driver by id, with a date string and an int amount that holds no fractions.
 */
package com.vellatix.carrental.data.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddRefundRequest {

    public String date;

    public int driverId;

    public int refundAmount;
}
