package com.vellatix.stubserver;

/** Thrown by a handler to answer {code, message} instead of its normal result. */
public class ApiError extends RuntimeException {

    public static final int EXPIRED = 422;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public static ApiError expired() {
        return new ApiError(EXPIRED, "登录已过期，请重新登录");
    }
}
