/*
 * Sends free-text feedback to the server. send checks that the text is non-empty and starts
 * sendfeedBackBg on a background thread, and its result is handed to afterSend on the UI thread,
 * which clears the box on success. A text watcher keeps the send button's look and clickability
 * matched to whether the box holds text.
 */
package com.vellatix.carrental.company;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.utils.CommonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity {
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.content)
    EditText contentEt;
    @ViewById(R.id.send)
    Button sendBtn;

    /**
     * Empty text shows a prompt instead of sending. No loading dialog is shown, so the toast from
     * afterSend is the only feedback.
     */
    @Click(R.id.send)
    void send() {
        if (!TextUtils.isEmpty(contentEt.getText().toString())) {
            sendfeedBackBg(contentEt.getText().toString());
        } else {
            CommonUtils.showToast(this, "请输入内容");
        }
    }

    @AfterViews
    void init(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.this.finish();
            }
        });

        initButtonBg();
        // Only onTextChanged reacts; the other two callbacks do nothing.
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                initButtonBg();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Background
    void sendfeedBackBg(String feedBackContent) {
        BaseResponse response = mRestClient.sendFeedBack(token, feedBackContent);
        afterSend(response);
    }

    /**
     * On success the box is cleared and a toast confirms it; on error a failure toast is shown and
     * the text is kept so it can be sent again.
     */
    @UiThread
    void afterSend(BaseResponse response) {
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            contentEt.setText("");
            CommonUtils.showToast(this, "已发送");
        } else {
            Toast.makeText(FeedBackActivity.this, "发送不成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the company form, this also switches clickability, so a tap on an empty box does
     * nothing; send still checks for empty text itself.
     */
    void initButtonBg(){
        String cotent = contentEt.getText().toString();

        boolean cancel = false;

        if (TextUtils.isEmpty(cotent)){
            cancel = true;
        }

        if (cancel){
            sendBtn.setBackgroundResource(R.drawable.btn_bg_disable_click);
            sendBtn.setTextColor(getResources().getColor(R.color.gray));
            sendBtn.setClickable(false);
        }else {
            sendBtn.setBackgroundResource(R.drawable.btn_bg_clickable);
            sendBtn.setTextColor(getResources().getColor(R.color.white));
            sendBtn.setClickable(true);
        }
    }
}
