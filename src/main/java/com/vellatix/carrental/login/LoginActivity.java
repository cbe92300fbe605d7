/*
 * Logs in with a phone number and a password. The login button checks both fields, shows a
 * cancellable loading dialog, closes any running main screen, and passes a LoginRequest to
 * AccountManager. It opens the main screen when the callback reports success. Other buttons switch
 * to the SMS code screen or to the register or reset screen, each closing this one, and a checkbox
 * toggles whether the password is visible. The login button is clickable only while both fields
 * have text, and two back presses within two seconds close the screen.
 */
package com.vellatix.carrental.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.ActivityHelper;
import com.vellatix.carrental.common.ActivityHelper_;
import com.vellatix.carrental.common.views.ClearTextInputEditText;
import com.vellatix.carrental.data.request.LoginRequest;
import com.vellatix.carrental.utils.CommonUtils;
import com.vellatix.carrental.utils.PrefUtils_;
import com.vellatix.carrental.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_login)
public class LoginActivity extends AppCompatActivity {
    @ViewById(R.id.register)
    TextView registerBtn;

    @Pref
    PrefUtils_  prefUtils;

    @ViewById(R.id.checkBox1)
    CheckBox checkBox1;

    @ViewById(R.id.login)
    Button loginBtn;

    @ViewById(R.id.account)
    ClearTextInputEditText accountView;
    @ViewById(R.id.password)
    ClearTextInputEditText passwordView;

    /**
     * 密码登录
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

    /**
     * 注册
     */
    @Click(R.id.register)
    void register(){
        isResetPass(false);
    }

    /**
     * 忘记密码
     */
    @Click(R.id.forget)
    void forget(){
        isResetPass(true);
    }

    /**
     * 快捷登录
     */
    @Click(R.id.fast_login)
    void fast_login(){
        FastLoginActivity_.intent(this).start();
        finish();
    }
    /**
     * 展示密码
     */
    @Click(R.id.checkBox1)
    void checkBox1(){
        // Checked shows the password as plain text; unchecked masks it again.
        if(checkBox1.isChecked()){
            passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @AfterViews
    void init() {
        mActivityHelper = ActivityHelper_.getInstance_(this);
        setTranslucent(this);
        // The password is cleared and the saved phone filled in before the watchers are attached,
        // so neither triggers them. initButtonBg then sets the button for the prefilled state.
        passwordView.setText("");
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

        // The password check runs first and the phone check last, so when both fail the focus ends
        // on the phone field.
        if (TextUtils.isEmpty(password) || !CommonUtils.isPasswordValid(password)) {
            passwordView.setError(getString(R.string.error_invalid_password));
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

            LoginRequest request = new LoginRequest();
            request.account = account;
            request.password = password;
            request.platform = "android";

            mActivityHelper.showLoadingDialog(getString(R.string.login_ing), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mActivityHelper.dismissLoadingDialog();
                    // Cancelling the dialog cancels the login task. AccountManager then drops the
                    // callback, so onFinish is not called for that attempt.
                    AccountManager.getInstance().loginCancel();
                }
            });

            // The running main screen is closed before the request, and a new one is started only
            // on success.
            if(MainActivity_.instance!=null){
                MainActivity_.instance.finish();
            }

            AccountManager.getInstance().login(request, new LoginCallBack() {
                @Override
                public void onFinish(boolean isOk) {
                    // On failure only the dialog is dismissed; AccountManager has already shown
                    // the error as a toast.
                    mActivityHelper.dismissLoadingDialog();

                    if (isOk) {
                        mActivityHelper.dismissLoadingDialog();

                        MainActivity_.intent(LoginActivity.this).start();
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
        // Both fields must be non-empty. Otherwise the text turns grey and clicks are ignored, so
        // attemptLogin never runs with an empty field from this button.
        if (!TextUtils.isEmpty(accountView.getText().toString()) && !TextUtils.isEmpty(passwordView.getText().toString())) {
            loginBtn.setBackgroundResource(R.drawable.btn_bg_login_able_click);
            loginBtn.setTextColor(getResources().getColor(R.color.white));
            loginBtn.setClickable(true);
        }else {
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
}
