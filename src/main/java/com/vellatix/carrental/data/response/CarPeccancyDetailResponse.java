package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarPeccancyDetailResponse extends BaseResponse {

	public Data data;

	/**
	 * fines is a BigDecimal so amounts stay exact.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data{
		//车号
		public String carNumber;
		//司机名称
		public String driverName;
		//处理部门
		public String department;
		//状态
		public int status;
		//处理电话
		public String telephone;
		//原因
		public String reason;
		//地点
		public String location;
		//罚款
		public BigDecimal fines;
		//记分
		public int degree;
		//违章时间
		public String peccancyTime;
	}

}
