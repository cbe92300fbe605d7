/*
 * Base class for the response types, holding the server's code and message. Its static checks
 * count a null response or any non-zero code as an error. hasErrorWithOperation also acts on an
 * error: on the expiry code it shows a toast, logs the account out and opens the login screen
 * unless that screen is already in front. On 500, or on any other code with an empty message, it
 * shows a generic toast.
 */
package com.vellatix.carrental.data.response;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vellatix.carrental.login.AccountManager;
import com.vellatix.carrental.login.LoginActivity_;
import com.vellatix.carrental.utils.CommonUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponse {
	private static final String TAG = BaseResponse.class.getSimpleName();
	/**
	 * 成功响应码 
	 */
	public static final int SUCCESS_CODE = 0;
	
	/**
	 * 用户登录过期的相应码
	 */
	public static final int EXPIRED_CODE = 422;

	/**
	 * If the JSON has no code key, this field keeps Java's default 0, which the checks read as
	 * success.
	 */
	public int code;

	public String message;

	/**
	 * 登录过期
	 */
	public static final int RESULT_CODE_EXPIRED = 998;
	/**
	 * 发起请求携带的code
	 */
	public static final int REQUEST_CODE_EXPIRED = 999;

	/**
	 * 获取响应错误信息，在用户提示使用
	 * 
	 * @param response
	 *            响应内容
	 * @return 错误信息
	 */
	public static String getErrorMessage(BaseResponse response) {
		if (response == null) {
			// A null response is taken to mean the request failed, so a fixed network message is
			// returned.
			return  "网络不给力，请稍后再试。";
		} else {
			// This message can itself be null or empty when the server sent none.
			return response.message;
		}
	}

	/**
	 * 是否响应错误
	 * 
	 * @param response
	 *            响应内容
	 * @return true:存在错误 false:没有错误
	 */
	public static boolean hasError(BaseResponse response) {
		return response == null || response.code != SUCCESS_CODE;
	}

	/**
	 * 是否有错误，并在有错误的时候如果是Token过期，则将用户登出
	 * 同时会根据错误给出相应的toast
	 * @param response
	 * @param context
	 */
	public static boolean hasErrorWithOperation(BaseResponse response, Context context) {
		boolean hasError = false;

		if(response == null){
			hasError = true;
		}else if(response.code != SUCCESS_CODE){
			hasError = true;
		}

		// The null case is kept out here, so a null response still counts as an error but causes
		// no toast and no logout.
		if(hasError && response != null){
			if ((response.code == EXPIRED_CODE)) {
				CommonUtils.showToast(context, "登录过期，请重新登陆");
				AccountManager.getInstance().logout();
				// The login screen is launched only when this check reports that it is not already
				// in front.
				if (!CommonUtils.isForeground(context, LoginActivity_.class.getName())) {
					// the context may be the application's, which needs a new task to start a screen
					LoginActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
				}
			} else if ((response.code == 500)) {
				CommonUtils.showToast(context, "请稍后再试...");
			}else {
				// For other codes a toast appears only when message is empty; a non-empty message
				// is left for the caller to show.
				if(TextUtils.isEmpty(response.message)) {
					CommonUtils.showToast(context, "请稍后再试");
				}
			}
		}
		// This returns the same verdict as hasError, so the two differ only in these side effects.
		return hasError;
	}
}
