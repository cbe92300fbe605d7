/*
 * Receives the track as an ArrayList of plain strings, with no parsing done here.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 描述：轨迹查看
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetRailResponse extends BaseResponse {
    public ArrayList<String> dataList;

}
