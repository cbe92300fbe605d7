/*
 * Request body that reuses every CarDetails field and skips unrecognised JSON keys when read.
 */
package com.vellatix.carrental.data.request;

import com.vellatix.carrental.data.CarDetails;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddCarRequest extends CarDetails {
}
