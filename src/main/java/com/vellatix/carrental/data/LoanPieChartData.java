/*
 * Loan amounts (total, refunded, outstanding and awaiting payment) as BigDecimal values that stay
 * null when missing.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoanPieChartData {
    //贷款总额
    public BigDecimal loanTotal;
    //已返款
    public BigDecimal refundLoanAmount;
    //欠款总额
    public BigDecimal remainLoanAmount;
    //待还款
    public BigDecimal waitPayLoanAmount;
}
