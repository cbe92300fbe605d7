/*
 * One advertisement's image URL, link URL and title, bound from JSON by field name.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdsInfo {
    public String imgUrl;
    public String linkUrl;
    public String title;
}
