/*
 * Has the same shape as LoginResponse: a token under data, which stays null when the reply omits
 * it.
 */
package com.vellatix.carrental.data.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterOrResetPassResponse extends BaseResponse{
    public Data data;
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data{
        public String token;
    }
}
