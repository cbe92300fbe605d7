/*
 * Income totals for the current and the previous month, plus a list of month-and-income pairs.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IncomeBarChartData {
    /**
     * BigDecimal fields are null, not zero, when their key is absent, so check them before doing
     * arithmetic.
     */
    public BigDecimal total;
    public BigDecimal currentMonthIncome;
    public BigDecimal lastMonthIncome;
    public List<MonthData> monthData;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MonthData {
        public String month;
        public BigDecimal income;
    }
}
