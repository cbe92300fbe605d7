/*
 * Reads a list of MileageTopFiveInfo into dataList; nothing in this type limits the list to five
 * entries.
 */
package com.vellatix.carrental.data.response;

import com.vellatix.carrental.data.MileageTopFiveInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MileageTopFiveResponse extends BaseResponse{
    public ArrayList<MileageTopFiveInfo> dataList;
}
