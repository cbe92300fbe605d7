/*
 * Response with a CarBrand list; version is package-private with no setter, so under Jackson's
 * default visibility it is not filled.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.CarBrand;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetAllCarModelsResponse extends BaseResponse {

	public ArrayList<CarBrand> dataList;

    //数据版本
    String version;
}
