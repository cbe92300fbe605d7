/*
 * Request body that reuses every DriverDetails field and adds none of its own; unknown JSON keys
 * are skipped.
 */
package com.vellatix.carrental.data.request;

import com.vellatix.carrental.data.DriverDetails;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddDriverRequest extends DriverDetails {
}
