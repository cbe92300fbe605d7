/*
 * Same shape as AddDriverRequest: every DriverDetails field and nothing added, with unknown JSON
 * keys skipped.
 */
package com.vellatix.carrental.data.request;

import com.vellatix.carrental.data.DriverDetails;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateDriverRequest extends DriverDetails {
}
