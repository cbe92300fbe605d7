/*
 * App version string, download URL, type code and id, read from JSON.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionsInfo {
    public String app_version;
    public String app_url;
    public int type;
    public int id;
}
