/*
 * Holds the one shared login session for password login. login() runs a background request and, on
 * success, stores the login flag, token and phone in preferences. It then fetches the company id
 * in a second background task and sets the push alias from it. The cached fields are read from
 * preferences once, at construction. logout() clears the flag, token and id but keeps the phone.
 * Each login replaces the stored callback, which the finishing task calls with the result.
 */
package com.vellatix.carrental.login;

import android.os.AsyncTask;
import android.widget.Toast;

import com.vellatix.carrental.MyApplication;
import com.vellatix.carrental.MyApplication_;
import com.vellatix.carrental.data.request.LoginRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetCompanyInfoResponse;
import com.vellatix.carrental.data.response.LoginResponse;
import com.vellatix.carrental.rest.MyRestClient;
import com.vellatix.carrental.utils.PushUtils;

public class AccountManager {
    /**
     * Created eagerly when the class loads, so the application instance must already exist for the
     * constructor's lookups.
     */
    private static AccountManager accountManager = new AccountManager();
    private MyApplication mApp;

    private boolean isLogin;

    private String phone, id, password, token;

    private MyRestClient mRestClient;

    private UserLoginTask mAuthTask = null;
    private GetCompanyInfoTask mInfoTask = null;

    private LoginCallBack callBack = null;

    private AccountManager() {
        mApp = MyApplication_.getInstance();

        mRestClient = mApp.restClient();

        loadAccountInfo();
    }

    public static AccountManager getInstance() { return accountManager; }

    /**
     * Phone and password are recorded before the request so the success handler can save them. Any
     * running login is cancelled, and the new task becomes current before the old task's
     * onCancelled runs, so that handler leaves the new callback in place.
     */
    public void login(LoginRequest loginRequest, LoginCallBack callBack) {

        phone = loginRequest.account;
        password = loginRequest.password;

        if (mAuthTask != null) {
            mAuthTask.cancel(true);
        }
        this.callBack = callBack;
        mAuthTask = new UserLoginTask(loginRequest);
        mAuthTask.execute((Void) null);
    }

    /**
     * Nulling the field lets the task's onCancelled also drop the callback, so a cancelled login
     * never reports a result.
     */
    public void loginCancel() {
        if (mAuthTask != null) {
            mAuthTask.cancel(true);
            mAuthTask = null;
        }
    }

    public void logout() {
        isLogin = false;
        clearAccountInfo();
        PushUtils.stopPush();
    }

    /**
     * Reads the stored flag rather than the field, so it reflects what was last written to
     * preferences.
     */
    public boolean isLogin() {
        return mApp.pref().isLogin().get();
    }

    public String getToken() {
        return this.token;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getId() { return this.id; }

    protected void saveAccountInfo(boolean isLogin, String token, String phone, String password) {
        mApp.pref().edit().isLogin().put(isLogin).apply();
        mApp.pref().edit().token().put(token).apply();
        mApp.pref().edit().phone().put(phone).apply();
        mApp.pref().edit().password().put(null).apply();
    }

    protected void loadAccountInfo() {
        isLogin = mApp.pref().isLogin().get();
        token = mApp.pref().token().get();
        phone = mApp.pref().phone().get();
        id = mApp.pref().id().get();
    }

    /**
     * The token is read back after writing so the cached field matches the stored value. The phone
     * is left in place, so the login screens can still prefill it.
     */
    private void clearAccountInfo() {
        mApp.pref().edit().isLogin().put(false).apply();
        mApp.pref().edit().token().put("").apply();
        token = mApp.pref().token().get();
        mApp.pref().edit().id().put(null).apply();
    }

    private class GetCompanyInfoTask extends AsyncTask<Void, Void, GetCompanyInfoResponse> {
        GetCompanyInfoTask() { }

        @Override
        protected GetCompanyInfoResponse doInBackground(Void... params) {
            return mRestClient.GetCompanyInfo(getToken());
        }

        @Override
        protected void onPostExecute(final GetCompanyInfoResponse response) {
            if (!BaseResponse.hasError(response)) {
                id = response.data.id;
                mApp.pref().edit().id().put(id).apply();

                PushUtils.resumePush();
                PushUtils.setAlias("company_" + getId());
            }
        }
    }

    public class UserLoginTask extends AsyncTask<Void, Void, LoginResponse> {

        private LoginRequest loginRequest;

        UserLoginTask(LoginRequest loginRequest) {
            this.loginRequest = loginRequest;
        }

        @Override
        protected LoginResponse doInBackground(Void... params) {
            return mRestClient.login(loginRequest);
        }

        @Override
        protected void onPostExecute(final LoginResponse response) {
            // AsyncTask calls this only for tasks that were not cancelled. Any error response
            // shows a toast and tells the callback false.
            boolean isOk = false;
            if (!BaseResponse.hasErrorWithOperation(response, mApp.getApplicationContext())) {
                isOk = true;

                isLogin = true;
                token = response.data.token;
                saveAccountInfo(isLogin, token, phone, password);

                mAuthTask = null;

                // Started only after the token is cached, because the company request reads it
                // through getToken().
                mInfoTask = new GetCompanyInfoTask();
                mInfoTask.execute();
            }
            else {
                Toast.makeText(mApp, BaseResponse.getErrorMessage(response), Toast.LENGTH_SHORT).show();
            }

            if (callBack != null) {
                callBack.onFinish(isOk);
            }
        }

        @Override
        protected void onCancelled() {
            // A task that has been replaced sees a different current task here and leaves the
            // newer callback alone.
            if (mAuthTask == this || mAuthTask == null) {
                mAuthTask = null;
                callBack = null;
            }
        }
    }

}
