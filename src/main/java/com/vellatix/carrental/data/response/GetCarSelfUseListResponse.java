/*
 * Returns a page of CarSelfUseData items plus totalPage, reusing the type that the detail reply
 * decodes.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.CarSelfUseData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCarSelfUseListResponse extends BaseResponse {

    public List<CarSelfUseData> dataList;
    public int totalPage;
}
