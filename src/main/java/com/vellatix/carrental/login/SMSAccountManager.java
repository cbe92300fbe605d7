/*
 * Keeps the session of an SMS-code login in a process-wide singleton whose fields mirror the app's
 * preferences. login() runs UserLoginTask. On success it saves the token and phone, then starts
 * GetCompanyInfoTask, which stores the company id and resumes push under an alias built from that
 * id. The caller's LoginCallBack learns whether the login succeeded. logout() clears the stored
 * login state and stops push.
 */
package com.vellatix.carrental.login;

import android.os.AsyncTask;

import com.vellatix.carrental.MyApplication;
import com.vellatix.carrental.MyApplication_;
import com.vellatix.carrental.data.request.SmsLoginRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetCompanyInfoResponse;
import com.vellatix.carrental.data.response.SmsLoginResponse;
import com.vellatix.carrental.rest.MyRestClient;
import com.vellatix.carrental.utils.PushUtils;

public class SMSAccountManager {
	/**
	 * Created eagerly, and the constructor loads the saved preference values, so the getters
	 * return the last session's data before any login.
	 */
	private static SMSAccountManager accountManager = new SMSAccountManager();

    private String token;
	private String phone;
	private String id;

	private String code;
	private boolean isLogin;

    private MyApplication mApp = MyApplication_.getInstance();
    private MyRestClient mRestClient = mApp.restClient();
    private UserLoginTask mAuthTask = null;
    private GetCompanyInfoTask mInfoTask = null;
	private LoginCallBack callBack = null;
    
	private SMSAccountManager(){
		loadAccountInfo();
	}

    public static SMSAccountManager getInstance() {
        return accountManager;
    }
    
    /**
     * Only one login runs at a time: a new call cancels the running task and replaces the
     * callback.
     */
    public void login(SmsLoginRequest request,LoginCallBack listener){
    	phone = request.account;
    	code = request.code;
		if (mAuthTask != null) {
			mAuthTask.cancel(true);
		}
		callBack = listener;
        mAuthTask = new UserLoginTask(request);
        mAuthTask.execute((Void) null);
    }
    
    public void loginCancel(){
    	if (mAuthTask != null) {
			mAuthTask.cancel(true);
			mAuthTask = null;
		}
    }
    
    public void logout() {
        this.isLogin = false;

        clearAccountInfo();
        PushUtils.stopPush();
    }

    public boolean isLogin() {
        // Reads the preference directly rather than the isLogin field.
        return mApp.pref().isLogin().get();
    }
    
    public String getToken() {
        return token;
    }
    
    public String getPhone() {
        return phone;
    }
    
    public String getId() {
        return id;
    }

	protected void saveAccountInfo(boolean isLogin, String token, String phone) {
        mApp.pref().edit().isLogin().put(isLogin).apply();
        mApp.pref().edit().token().put(token).apply();
        mApp.pref().edit().phone().put(phone).apply();

        // SMS login has no password, so any stored password is cleared.
        mApp.pref().edit().password().put(null).apply();
	}
	
	protected void loadAccountInfo() {
        isLogin = mApp.pref().isLogin().get();
        token = mApp.pref().token().get();
        phone = mApp.pref().phone().get();
        id = mApp.pref().id().get();
	}
	
	/**
	 * Resets the login flag, token and id but keeps the phone; token is re-read so the field
	 * matches the preference.
	 */
	private void clearAccountInfo(){
		mApp.pref().edit().isLogin().put(false).apply();
        mApp.pref().edit().token().put(null).apply();
        token = mApp.pref().token().get();
        mApp.pref().edit().id().put(null).apply();
	}

    private class GetCompanyInfoTask extends AsyncTask<Void, Void, GetCompanyInfoResponse> {

        @Override
        protected GetCompanyInfoResponse doInBackground(Void... params) {
            return mRestClient.GetCompanyInfo(getToken());
        }

        @Override
        protected void onPostExecute(GetCompanyInfoResponse response) {
            if (!BaseResponse.hasError(response)) {
                id = response.data.id;
                mApp.pref().edit().id().put(id).apply();
                PushUtils.resumePush();
                // Example: company id 42 gives the alias "company_42".
                PushUtils.setAlias("company_" + getId());
            }
        }
    }
    
	public class UserLoginTask extends AsyncTask<Void, Void, SmsLoginResponse> {
		private SmsLoginRequest loginRequest;

		UserLoginTask(SmsLoginRequest request) {
			loginRequest = request;
		}

		@Override
		protected SmsLoginResponse doInBackground(Void... params) {
			return mRestClient.smslogin(loginRequest);
		}

		@Override
		protected void onPostExecute(final SmsLoginResponse response) {
			// The callback receives true only when the response has no error; mAuthTask is cleared
			// only on that path.
			boolean success = false;
			if (!BaseResponse.hasErrorWithOperation(response, mApp.getApplicationContext())) {
				success = true;
				isLogin = true;
				token = response.data.token;
				saveAccountInfo(isLogin, token, phone);
				mAuthTask = null;
//				登陆成功后获取 企业id
				mInfoTask = new GetCompanyInfoTask();
				mInfoTask.execute();
			}
			if(null != callBack){
				callBack.onFinish(success);
			}
		}

		@Override
		protected void onCancelled() {
			// Clears state only when this is still the current task (or none is set), so an old
			// task cancelled by a newer login() cannot drop the newer callback.
			if (mAuthTask == this || mAuthTask == null) {
				mAuthTask = null;
				callBack  = null;
			}
		}
	}
}
