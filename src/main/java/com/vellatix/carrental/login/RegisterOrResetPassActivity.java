/*
 * Runs one screen for both new-account registration and password reset, chosen by the isResetPass
 * extra. The user enters a phone number and taps the request button, which starts a 60-second
 * countdown on that button and an AsyncTask that asks the server for an SMS code. The user then
 * fills in the code and the password twice, and register() validates them locally. It fills the
 * shared request object and hands it to a background REST call, whose result comes back on the UI
 * thread. On success the token, phone and password are saved through AccountManager, and the user
 * moves on to the main screen after a reset or the company-info screen after registration.
 */
package com.vellatix.carrental.login;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.company.CompanyInfoActivity_;
import com.vellatix.carrental.data.AuditData;
import com.vellatix.carrental.data.request.RegisterOrResetPassRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.RegisterOrResetPassResponse;
import com.vellatix.carrental.utils.CommonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actvity_register_or_resetpass)
public class RegisterOrResetPassActivity extends BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Switches the screen between reset mode and register mode; init, registerOrResetPassBg,
     * GetVerifyCodeTask and afterRegisterOrResetPass all branch on it.
     */
    @Extra
    boolean isResetPass;
    @ViewById(R.id.phone)
    EditText phoneEdt;
    @ViewById(R.id.verify)
    EditText verifyEdt;
    @ViewById(R.id.con_password)
    EditText conPasswordEdt;
    @ViewById(R.id.password)
    EditText passwordEdt;
    @ViewById(R.id.request_verify)
    TextView requestVerifyTv;
    @ViewById(R.id.agree)
    CheckBox agree;
    @ViewById(R.id.agreement)
    TextView agreementTv;
    @ViewById(R.id.login)
    TextView loginTv;
    @ViewById(R.id.register)
    TextView registerBtn;
    @ViewById(R.id.tittle)
    TextView tittleTv;

    @Click(R.id.login)
    void login() {
        // Closes this screen without starting any other activity, unlike the toolbar and back-key
        // handlers, which explicitly open LoginActivity.
        finish();
    }


    @Click(R.id.agreement)
    void toSeeAgreement() {
        AgreementActivity_.intent(this).start();
    }

    @Click(R.id.request_verify)
    void requestVerify() {
        // Only the phone number is checked here; if it is empty or fails CommonUtils.isPhoneValid,
        // the field shows an error and takes focus, and no code is requested.
        boolean cancel = false;
        View focusView = null;
        phoneEdt.setError(null);
        String phone = phoneEdt.getText().toString();
        if (TextUtils.isEmpty(phone) || !CommonUtils.isPhoneValid(phone)) {
            phoneEdt.setError(getString(R.string.error_invalid_phone));
            focusView = phoneEdt;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            requestVerifyCountDownTime(phone);
        }
    }

    /**
     * Non-null exactly while a countdown runs: requestVerifyCountDownTime ignores taps while it is
     * set, onFinish sets it back to null, and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    @Click(R.id.register)
    void register() {
        // isAgree starts true and only the checkbox listener changes it; in reset mode the
        // checkbox is hidden, so this check is meant to pass there.
        if (!isAgree) {
            CommonUtils.showToast(this, getString(R.string.please_agree));
            return;
        }
        boolean cancel = false;
        View focusView = null;
        phoneEdt.setError(null);
        verifyEdt.setError(null);
        passwordEdt.setError(null);
        conPasswordEdt.setError(null);
        String phone = phoneEdt.getText().toString();
        String verify = verifyEdt.getText().toString();
        String pass = passwordEdt.getText().toString();
        String conpass = conPasswordEdt.getText().toString();


        // Checks run from the bottom field up, each overwriting focusView, so the topmost bad
        // field gets focus while every bad field keeps its error text. Example: empty phone plus
        // mismatched passwords marks both fields, and focus lands on phone. A mismatch message on
        // the confirm field is replaced by the invalid-password message if that field also fails
        // the format check.
        if (!pass.equals(conpass)) {
            conPasswordEdt.setError(getString(R.string.err_pass_compare));
            focusView = conPasswordEdt;
            cancel = true;
        }
        if (TextUtils.isEmpty(conpass) || !CommonUtils.isPasswordValid(conpass)) {
            conPasswordEdt.setError(getString(R.string.error_invalid_password));
            focusView = conPasswordEdt;
            cancel = true;
        }
        if (TextUtils.isEmpty(pass) || !CommonUtils.isPasswordValid(pass)) {
            passwordEdt.setError(getString(R.string.error_invalid_password));
            focusView = passwordEdt;
            cancel = true;
        }
        // The code must be exactly four characters; "123" and "12345" both fail.
        if (TextUtils.isEmpty(verify) || verify.length() != 4) {
            verifyEdt.setError(getString(R.string.err_verify_format));
            focusView = verifyEdt;
            cancel = true;
        }
        if (TextUtils.isEmpty(phone) || !CommonUtils.isPhoneValid(phoneEdt.getText().toString())) {
            phoneEdt.setError(getString(R.string.error_invalid_phone));
            focusView = phoneEdt;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            // Writes into the shared field rather than a new object, because
            // afterRegisterOrResetPass later reads phone and password from this same instance to
            // save the account.
            request.phone = phone;
            request.password = pass;
            request.code = verify;
            request.platform = "android";
            registerOrResetPassBg(request);
        }
    }

    private boolean isAgree = true;

    /**
     * One request object is reused across attempts; each valid register() overwrites all four
     * fields before sending.
     */
    RegisterOrResetPassRequest request = new RegisterOrResetPassRequest();

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);

        // The toolbar back arrow explicitly opens LoginActivity with a slide transition and then
        // closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity_.intent(RegisterOrResetPassActivity.this).start();
                overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
                finish();
            }
        });

        // Sets the initial button state before any watcher exists, so an empty form starts with
        // both buttons unclickable.
        initButtonBg();

        // Every edit re-evaluates both buttons. The phone watcher does this in all three
        // callbacks; the other fields do it only in onTextChanged.
        phoneEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                initButtonBg();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                initButtonBg();
            }

            @Override
            public void afterTextChanged(Editable s) {
                initButtonBg();
            }
        });

        verifyEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                initButtonBg();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                initButtonBg();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        conPasswordEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                initButtonBg();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Reset mode hides the agreement checkbox, the agreement link and the login link, and
        // relabels the title and the main button.
        if (isResetPass) {
            tittleTv.setText("重置密码");
            agree.setVisibility(View.GONE);
            agreementTv.setVisibility(View.GONE);
            registerBtn.setText("确定");
            loginTv.setVisibility(View.GONE);
        }


        // Keeps isAgree in step with the checkbox, which register() checks first.
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAgree = true;
                } else {
                    isAgree = false;
                }
            }
        });

    }

    /**
     * A tap while a countdown is already running does nothing, so a second code cannot be
     * requested until onFinish clears the field. A new countdown runs 60 000 ms with 1 000 ms
     * ticks, swaps the button background, and then sends the code request.
     */
    private void requestVerifyCountDownTime(String phone) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(1 * 60 * 1000, 1 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Pads seconds below ten with a zero, using integer division: 7 500 ms left
                    // shows "07s" and 45 000 ms shows "45s".
                    if (millisUntilFinished > 1000 * 0 && millisUntilFinished < 1000 * 10) {
                        requestVerifyTv.setText("0" + millisUntilFinished / 1000 + "s");

                    } else {
                        requestVerifyTv.setText(millisUntilFinished / 1000 + "s");
                    }
                }

                @Override
                public void onFinish() {
                    // Restores the label, lets initButtonBg restore the background and
                    // clickability, and clears the field so the next tap can start a new
                    // countdown. GetVerifyCodeTask also calls this directly when the request
                    // fails.
                    requestVerifyTv.setText(R.string.request_verify);
                    initButtonBg();
                    countDownTimer = null;
                }
            };
            countDownTimer.start();
            requestVerifyTv.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.smslogin_button_time_shape));
            GetVerifyCode(phone);

        }
    }


    @Override
    protected void onDestroy() {
        // Stops further ticks from updating the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Background
    void registerOrResetPassBg(RegisterOrResetPassRequest request) {
        RegisterOrResetPassResponse response;
        if (isResetPass) {
            response = mRestClient.resetPass(request);
        } else {
            response = mRestClient.register(request);
        }

        afterRegisterOrResetPass(response);
    }

    @UiThread
    void afterRegisterOrResetPass(RegisterOrResetPassResponse response) {
        // On success the account is saved as logged in, using the phone and password stored in the
        // shared request, and AccountManager reloads it. Registration then opens the company-info
        // screen with a new AuditData whose verifiedStatus is 0 and with the from-register flag.
        // The screen closes in both modes.
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            AccountManager.getInstance().saveAccountInfo(true, response.data.token, request.phone, request.password);
            AccountManager.getInstance().loadAccountInfo();
            if (isResetPass) {
                CommonUtils.showToast(this, getString(R.string.reset_pass_success));
                MainActivity_.intent(this).start();
                finish();
            } else {
                AuditData mAuditData = new AuditData();
                mAuditData.verifiedStatus = 0;
                CompanyInfoActivity_.intent(this).mIsFromRegister(true).mAuditData(mAuditData).start();
            }
            finish();
        }
    }

    @UiThread
    void afterVerify(BaseResponse response) {
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, getString(R.string.verify_send_ed));
        }
    }

    /**
     * Sends the phone number to the forget or register verification endpoint, depending on mode.
     * On error it stops the countdown early and shows the server message; on success it shows the
     * helper's dialog for the number currently in the phone field.
     */
    private class GetVerifyCodeTask extends AsyncTask<String, Integer, BaseResponse> {
        @Override
        protected BaseResponse doInBackground(String... params) {
            return isResetPass ? mRestClient.forgetVerify(params[0]) : mRestClient.registerVerify(params[0]);
        }

        @Override
        protected void onPostExecute(BaseResponse dataResponse) {
            if (BaseResponse.hasError(dataResponse)) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    // cancel() alone stops the ticks without calling onFinish, so it is called by
                    // hand to reset the button label and null the timer field.
                    countDownTimer.onFinish();
                }
                CommonUtils.showToast(RegisterOrResetPassActivity.this, BaseResponse.getErrorMessage(dataResponse));
            } else {
                mActivityHelper.showAfterVerifyRequestDialog(phoneEdt.getText().toString());
            }
        }
    }

    private GetVerifyCodeTask mGetVerifyCodeTask = new GetVerifyCodeTask();

    /**
     * An AsyncTask can be executed only once, so each request cancels the previous task and builds
     * a new instance.
     */
    private void GetVerifyCode(String phone) {
        if (mGetVerifyCodeTask != null) {
            mGetVerifyCodeTask.cancel(true);
        }
        mGetVerifyCodeTask = new GetVerifyCodeTask();
        mGetVerifyCodeTask.execute(phone);
    }

    /**
     * Enables the register button only when all four fields are non-empty, and the code-request
     * button only when the phone is non-empty. Both branches apply the same background and white
     * text, so only clickability differs. Format and length checks are left to register() and
     * requestVerify().
     */
    void initButtonBg() {

        boolean cannotLogin = false;
        String phone = phoneEdt.getText().toString();
        String verify = verifyEdt.getText().toString();
        String pass = passwordEdt.getText().toString();
        String conPass = conPasswordEdt.getText().toString();

        if (TextUtils.isEmpty(conPass)) {
            cannotLogin = true;
        }
        if (TextUtils.isEmpty(pass)) {
            cannotLogin = true;
        }
        if (TextUtils.isEmpty(verify)) {
            cannotLogin = true;
        }

        if (TextUtils.isEmpty(phone)) {
            requestVerifyTv.setBackgroundResource(R.drawable.btn_bg_login_able_click);
            requestVerifyTv.setTextColor(getResources().getColor(R.color.white));
            requestVerifyTv.setClickable(false);
            cannotLogin = true;
        } else {
            requestVerifyTv.setBackgroundResource(R.drawable.btn_bg_login_able_click);
            requestVerifyTv.setTextColor(getResources().getColor(R.color.white));
            requestVerifyTv.setClickable(true);
        }


        if (cannotLogin) {
            registerBtn.setBackgroundResource(R.drawable.btn_bg_login_able_click);
            registerBtn.setTextColor(getResources().getColor(R.color.white));
            registerBtn.setClickable(false);
        } else {
            registerBtn.setBackgroundResource(R.drawable.btn_bg_login_able_click);
            registerBtn.setTextColor(getResources().getColor(R.color.white));
            registerBtn.setClickable(true);
        }
    }

    /**
     * Does not call super, so the back key alone never closes the screen. Confirming the dialog
     * opens LoginActivity with a slide transition and finishes this screen; cancelling only
     * dismisses the dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.exitRegister));
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LoginActivity_.intent(RegisterOrResetPassActivity.this).start();
                overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
