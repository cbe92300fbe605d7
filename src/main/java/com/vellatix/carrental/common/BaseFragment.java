/*
 * Fragment counterpart of BaseActivity. onAttach keeps the host activity as mcontext. onCreate,
 * which the fragment lifecycle calls after attachment, fills the shared application, helper,
 * inflater, REST client and token fields.
 */
package com.vellatix.carrental.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.vellatix.carrental.MyApplication;
import com.vellatix.carrental.MyApplication_;
import com.vellatix.carrental.login.AccountManager;
import com.vellatix.carrental.login.SMSAccountManager;
import com.vellatix.carrental.rest.MyRestClient;

public class BaseFragment extends Fragment {
    protected MyApplication mApp;
    protected ActivityHelper mActivityHelper;
    protected LayoutInflater mLayoutInflater;
    protected MyRestClient mRestClient;
    public String token;
    public Context mcontext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mcontext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = MyApplication_.getInstance();
        mActivityHelper = ActivityHelper_.getInstance_(getContext());
        // Relies on the fragment being attached, which holds during onCreate; detached,
        // getActivity() would return null.
        mLayoutInflater = getActivity().getLayoutInflater();
        mRestClient = mApp.restClient();
        // Same fallback as the activity: the SMS login token is used only if the account token is
        // null or empty.
        token = AccountManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            token = SMSAccountManager.getInstance().getToken();
        }
    }
}
