/*
 * Logs in with a phone number and an SMS code. Requesting a code checks the phone, starts a
 * 60-second countdown on the request button and sends the request in a background task; a failed
 * request ends the countdown early. Logging in checks both fields and logs out of both account
 * managers. It then shows a cancellable loading dialog, closes any running main screen, and sends
 * the code through SMSAccountManager, opening the main screen on success. Text watchers keep the
 * button states in step with the input, and two back presses within two seconds close the screen.
 */
package com.vellatix.carrental.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.MyApplication;
import com.vellatix.carrental.MyApplication_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.ActivityHelper;
import com.vellatix.carrental.common.ActivityHelper_;
import com.vellatix.carrental.common.views.ClearTextInputEditText;
import com.vellatix.carrental.data.request.SmsLoginRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.rest.MyRestClient;
import com.vellatix.carrental.utils.CommonUtils;
import com.vellatix.carrental.utils.PrefUtils_;
import com.vellatix.carrental.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_login_fast)
public class FastLoginActivity extends AppCompatActivity {
    @ViewById(R.id.register)
    TextView registerBtn;

    @Pref
    PrefUtils_  prefUtils;

    @ViewById(R.id.request_verify)
    TextView requestVerifyTv;

    @ViewById(R.id.login)
    Button loginBtn;

    @ViewById(R.id.account)
    ClearTextInputEditText accountView;
    @ViewById(R.id.password)
    ClearTextInputEditText passwordView;

    @ViewById(R.id.password_login)
    TextView password_login;

    /**
     * 登录
     */
    @Click(R.id.login)
    void login(){
        attemptLogin();
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long clickTime = 0;

    protected ActivityHelper mActivityHelper;
    protected MyApplication mApp;
    protected MyRestClient mRestClient;

    private CountDownTimer countDownTimer;

    /**
     * Starts as an unexecuted task, so onDestroy can cancel it without a null check even when no
     * code was ever requested.
     */
    private GetVerifyCodeTask mGetVerifyCodeTask = new GetVerifyCodeTask();

    /**
     * 注册
     */
    @Click(R.id.register)
    void register(){
        isResetPass(false);
    }

    /**
     * 密码登录
     */
    @Click(R.id.password_login)
    void password_login(){
        LoginActivity_.intent(this).start();
        finish();
    }

    /**
     * 请求验证码
     */
    @Click(R.id.request_verify)
    void requestVerify() {
        // Only the phone is checked here. An invalid number starts no timer and sends no request.
        accountView.setError(null);

        boolean cancel = false;
        View focusView = null;
        String account = accountView.getText().toString();

        if (TextUtils.isEmpty(account) || !CommonUtils.isPhoneValid(account)) {
            accountView.setError(getString(R.string.error_invalid_phone));
            focusView = accountView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't request a code and focus the form field with an error.
            focusView.requestFocus();
        }else {
            requestVerifyCountDownTime(account);
        }
    }

    @AfterViews
    void init() {
        // These must be set before any request, since the verify-code task reads mRestClient.
        mApp = MyApplication_.getInstance();
        mActivityHelper = ActivityHelper_.getInstance_(this);
        mRestClient = mApp.restClient();
        setTranslucent(this);
        // The saved phone is filled in before the watchers are attached, so it triggers none of
        // them. initButtonBg is then called directly to match the buttons to the prefilled text.
        accountView.setText(prefUtils.phone().get());
        accountView.requestFocus();
        initButtonBg();
        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                initButtonBg();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        accountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                initButtonBg();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String account = accountView.getText().toString();
                //手机号为空时清空密码
                if (StringUtils.IsNullOrEmpty(account)) {
                    passwordView.setText("");
                }
            }
        });
    }

    /**
     * On KitKat and later the status bar is made translucent. The layout root is set to fit system
     * windows so it is padded below the bar; the cast requires that root to be a ViewGroup.
     */
    public static void setTranslucent(Activity activity) {
        // 设置透明状态栏,这样才能让 ContentView 向上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup content = (ViewGroup) activity
                    .findViewById(android.R.id.content);
            ViewGroup rootView = (ViewGroup) content.getChildAt(0);

            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    /**
     * true opens the password-reset flow and false opens registration; this screen closes either
     * way.
     */
    private void isResetPass(boolean isResetPass){
        RegisterOrResetPassActivity_.intent(this).isResetPass(isResetPass).start();
        finish();
    }

    private void attemptLogin() {
        accountView.setError(null);
        passwordView.setError(null);

        String account = accountView.getText().toString();
        String password = passwordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // The code check runs first and the phone check last, so when both fail the focus ends on
        // the phone field.
        if (TextUtils.isEmpty(password)) {
            passwordView.setError(getString(R.string.error_invalid_verify));
            focusView = passwordView;
            cancel = true;
        }

        if (TextUtils.isEmpty(account) || !CommonUtils.isPhoneValid(account)) {
            accountView.setError(getString(R.string.error_invalid_phone));
            focusView = accountView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first form field with an error.
            focusView.requestFocus();
        }else {

            // Both managers are logged out first, so neither keeps a login flag or token from an
            // earlier session of either kind.
            AccountManager.getInstance().logout();
            SMSAccountManager.getInstance().logout();

            SmsLoginRequest request = new SmsLoginRequest();
            request.account = account;
            // The SMS code typed in the second field is sent as the request's code.
            request.code = password;
            request.platform = "android";

            mActivityHelper.showLoadingDialog(getString(R.string.login_ing), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mActivityHelper.dismissLoadingDialog();
                    // Cancelling the dialog also cancels the SMS login task.
                    SMSAccountManager.getInstance().loginCancel();
                }
            });

            // The running main screen is closed before the request, and a new one is started only
            // on success.
            if(MainActivity_.instance!=null){
                MainActivity_.instance.finish();
            }

            SMSAccountManager.getInstance().login(request, new LoginCallBack() {
                @Override
                public void onFinish(boolean isOk) {
                    // On failure only the dialog is dismissed, so the user stays on this screen.
                    mActivityHelper.dismissLoadingDialog();

                    if (isOk) {
                        mActivityHelper.dismissLoadingDialog();

                        MainActivity_.intent(FastLoginActivity.this).start();
                        finish();
                    }
                }
            });

        }
    }

    /**
     * 动态变换button样式及可点击性
     */
    void initButtonBg(){
        // The request button changes only while the code field is empty: it is clickable with a
        // phone entered and not clickable without one. Once a code is typed, the button keeps its
        // last state. The login button is clickable only when both fields have text. Example:
        // phone filled and code empty gives a clickable request button and a grey login button.
        String account = accountView.getText().toString();
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(password)) {
            if(TextUtils.isEmpty(account)){
                //请求验证码不可点击
                requestVerifyTv.setBackgroundResource(R.drawable.btn_bg_login_able_click);
                requestVerifyTv.setTextColor(getResources().getColor(R.color.white));
                requestVerifyTv.setClickable(false);
            }else{
                //请求验证码可点击
                requestVerifyTv.setBackgroundResource(R.drawable.btn_bg_login_able_click);
                requestVerifyTv.setTextColor(getResources().getColor(R.color.white));
                requestVerifyTv.setClickable(true);
            }
        }

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            //登录可点击
            loginBtn.setBackgroundResource(R.drawable.btn_bg_login_able_click);
            loginBtn.setTextColor(getResources().getColor(R.color.white));
            loginBtn.setClickable(true);
        }else {
            //登录不可点击
            loginBtn.setBackgroundResource(R.drawable.btn_bg_login_able_click);
            loginBtn.setTextColor(getResources().getColor(R.color.gray));
            loginBtn.setClickable(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //退出
    private void exit() {
        // Example: the first press always shows the hint because clickTime starts at 0. A second
        // press 1500 ms later finishes the screen, while one 2500 ms later shows the hint again.
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    private void requestVerifyCountDownTime(String account){
        // A running countdown makes this do nothing, so repeated taps during the 60 seconds send
        // no new request.
        if (countDownTimer == null) {
            // 60000 ms in total, ticking every 1000 ms.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Seconds below ten get a leading zero: 9400 ms left shows "09s", and 45000 ms
                    // left shows "45s".
                    if (millisUntilFinished > 0 && (millisUntilFinished < 10000)) {
                        requestVerifyTv.setText("0" + millisUntilFinished / 1000 + "s");
                        requestVerifyTv.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        requestVerifyTv.setText(millisUntilFinished / 1000 + "s");
                        requestVerifyTv.setTextColor(getResources().getColor(R.color.white));
                    }
                }

                @Override
                public void onFinish() {
                    requestVerifyTv.setText(R.string.request_verify);
                    requestVerifyTv.setTextColor(getResources().getColor(R.color.white));
                    //包括更新按钮样式
                    initButtonBg();
                    // Clearing the field lets the next tap start a new countdown and request.
                    countDownTimer = null;
                }
            };
            countDownTimer.start();
            //验证码倒计时样式
            requestVerifyTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.smslogin_button_time_shape));
            GetVerifyCode(account);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and any pending code request so neither touches views after the
        // screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mGetVerifyCodeTask.cancel(true);
        super.onDestroy();
    }

    private void GetVerifyCode(String account){
        // A request still in flight is cancelled, so only the newest request's result is handled.
        if (mGetVerifyCodeTask != null) {
            mGetVerifyCodeTask.cancel(true);
        }
        mGetVerifyCodeTask = new GetVerifyCodeTask();
        mGetVerifyCodeTask.execute(account);
    }

    private class GetVerifyCodeTask extends AsyncTask<String, Integer, BaseResponse> {
        @Override
        protected BaseResponse doInBackground(String... values) {
            return mRestClient.fastLoginVerify(values[0]);
        }

        @Override
        protected void onPostExecute(BaseResponse response) {
            // CountDownTimer.cancel does not run onFinish, so it is called by hand. This restores
            // the label and buttons and clears the timer so a new request can start.
            if (BaseResponse.hasError(response)){
                //手机号不存在或发送失败，清除倒计时
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }
                CommonUtils.showToast(FastLoginActivity.this, BaseResponse.getErrorMessage(response));
            }else{
                // On success a dialog reports the request for the number currently in the field.
                mActivityHelper.showAfterVerifyRequestDialog(accountView.getText().toString());
            }
        }
    }

}
