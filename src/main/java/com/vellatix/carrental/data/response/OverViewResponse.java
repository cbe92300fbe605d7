/*
 * Groups the chart data and summary counts for an overview screen under data. Driver, loan and
 * income parts use shared chart types; car and peccancy figures use the nested classes here. Any
 * part missing from the reply stays null.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.DriverPieChartData;
import com.vellatix.carrental.data.IncomeBarChartData;
import com.vellatix.carrental.data.LoanPieChartData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OverViewResponse extends BaseResponse {

    public Data data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        public DriverPieChartData driver;
        public LoanPieChartData loan;
        public Car car;
        public Peccancy peccancy;
        public IncomeBarChartData incomeData;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Peccancy {

            public int processedCount;
            public int degreeTotal;
            /**
             * BigDecimal keeps decimal money amounts exact, where a double would round them.
             */
            public BigDecimal fineCount;
            public int peccancyCount;
            public int waitProcessCount;

        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Car {
            /** 在租车辆 */
            public int carCount;
        }
    }
}
