package com.vellatix.stubserver;

import com.vellatix.carrental.data.response.BaseResponse;

/** Thrown by a handler to answer {code, message} instead of its normal result. */
public class ApiError extends RuntimeException {

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public static ApiError expired() {
        return new ApiError(BaseResponse.EXPIRED_CODE, "登录已过期，请重新登录");
    }
}
