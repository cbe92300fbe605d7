/*
 * Drives the account menu page: it loads the company record in the background to label the first
 * row, and sends each menu row to its own screen. init shows a progress dialog on the host
 * activity and starts the fetch. afterGetCompanyInfo, back on the UI thread, closes the dialog and
 * stores the audit status and reason in mAuditData, which toCompanyInfo later passes to the
 * company info screen. Returning from that screen runs the same fetch again. The casts to
 * MainActivity mean this fragment works only inside that activity.
 */
package com.vellatix.carrental.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatix.carrental.MainActivity;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseFragment;
import com.vellatix.carrental.company.AboutUsActivity_;
import com.vellatix.carrental.company.BlackListActivity_;
import com.vellatix.carrental.company.CompanyInfoActivity_;
import com.vellatix.carrental.company.FeedBackActivity_;
import com.vellatix.carrental.company.OverViewActivity_;
import com.vellatix.carrental.data.AuditData;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetCompanyInfoResponse;
import com.vellatix.carrental.login.AccountManager;
import com.vellatix.carrental.login.LoginActivity_;
import com.vellatix.carrental.login.SMSAccountManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_myinfolist)
public class MyInfoListFragment extends BaseFragment {
    @ViewById(R.id.company_info_lay)
    RelativeLayout companyInfoLay;
    @ViewById(R.id.blackList_lay)
    RelativeLayout blackListLay;
    @ViewById(R.id.feedback_lay)
    RelativeLayout feedBackLay;
    @ViewById(R.id.about_us_lay)
    RelativeLayout aboutUsLay;
    @ViewById(R.id.logout)
    RelativeLayout logoutLay;
    @ViewById(R.id.company_info)
    TextView companyInfo;
    @ViewById(R.id.my_apply_for)
    RelativeLayout myApplyFor;
    /**
     * Holds the verification status and rejection reason from the latest successful company info
     * fetch; until one arrives it keeps the values of a freshly built AuditData.
     */
    AuditData mAuditData = new AuditData();

    @AfterViews
    void init() {
        ((MainActivity) getActivity()).showProgressDialog("加载中...");
        getCompanyInfoBg(token);
        companyInfoLay.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                toCompanyInfo();
             }
        });
        blackListLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               toBlackList();
            }
        });
        feedBackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 toFeedbackLay();
            }
        });
        aboutUsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               toAboutUs();
            }
        });
        logoutLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        myApplyFor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMyApplyFor();
            }
        });
    }
    void toMyApplyFor(){
       MyApplyForActivity_.intent(this).start();
    }
     void toCompanyInfo(){
        // Started for a result under the request code that onActivityResult checks, so coming back
        // from the company screen reloads the label.
        CompanyInfoActivity_.intent(this).mIsFromRegister(false).mAuditData(mAuditData).startForResult(MainActivity.REQUEST_CODE_COMPANY_INFO);
     }
    /**
     * Back from the company info screen: reload, so the label shows the name just saved.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not examined, so a cancelled return reloads just as a saved one does.
        if (requestCode == MainActivity.REQUEST_CODE_COMPANY_INFO) {
            getCompanyInfoBg(token);
        }
    }

    @Click(R.id.overview_lay)
    void toOverView(){
        OverViewActivity_.intent(this).start();
    }

    void toBlackList(){
        BlackListActivity_.intent(this).start();
     }
    void toFeedbackLay(){
        FeedBackActivity_.intent(this).start();
     }
    void toAboutUs(){
        AboutUsActivity_.intent(this).start();

     }
    void logout() {
        // Both account stores are cleared, since the list fragment falls back from one store's
        // token to the other's.
        AccountManager.getInstance().logout();
        SMSAccountManager.getInstance().logout();
        LoginActivity_.intent(this).start();
        // Finishing the host activity keeps the back button from returning to the menu of the
        // signed-out account.
        getActivity().finish();
    }

    @Background
    void getCompanyInfoBg(String token) {
        GetCompanyInfoResponse response = mRestClient.GetCompanyInfo(token);
        afterGetCompanyInfo(response);
    }

    @UiThread
    void afterGetCompanyInfo(GetCompanyInfoResponse response) {
        // The fragment may have left its activity before the answer came.
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).dismissProgressDialog();
        // Audit fields and the label are updated only when no error is reported and data came.
        // Otherwise the label keeps its layout text.
        if (!BaseResponse.hasErrorWithOperation(response, getActivity()) && response.data != null) {
            // Only the status and reason are copied; they travel to the company info screen
            // through mAuditData on the next tap.
            mAuditData.verifiedStatus = response.data.verifiedStatus;
            mAuditData.reason = response.data.reason;
            // Unverified accounts show the phone number instead of a company name
            if (mAuditData.verifiedStatus == 0) {
                companyInfo.setText(AccountManager.getInstance().getPhone());
            } else {
                // A verified or any other non-zero status shows the company name from the
                // response.
                if (response.data != null) {
                    companyInfo.setText("" + response.data.company_name);
                }
            }

        }

    }
}
