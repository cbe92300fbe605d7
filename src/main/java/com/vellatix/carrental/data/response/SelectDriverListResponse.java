/*
 * Reads a page of SelectDriverInfo entries along with page, pageSize and totalPage; numbers
 * missing from the reply read as 0.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.SelectDriverInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class  SelectDriverListResponse extends BaseResponse{
    public ArrayList<SelectDriverInfo> dataList;
    public int pageSize;
    public int page;
    public int totalPage;
}
