/*
 * Shows one blacklist record, fetched by the id passed in as an intent extra. init() sets up the
 * toolbar and starts fetchData() on a background thread. fetchData() passes the response to
 * finishFetchData() on the UI thread to fill the text views. The title comes from the type extra
 * rather than from the response.
 */
package com.vellatix.carrental.company;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetBlackListDetailResponse;
import com.vellatix.carrental.data.type.BlackListType;
import com.vellatix.carrental.data.type.Gender;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_blacklist_detail)
public class BlackListDetailActivity extends BaseActivity {

    /**
     * Record id supplied by the caller's intent; it is the only key sent to the server.
     */
    @Extra
    int id;
    /**
     * Category code from the intent, used only to pick the title text.
     */
    @Extra
    int type;

    @ViewById(R.id.name)
    TextView nameTv;
    @ViewById(R.id.age)
    TextView ageTv;
    @ViewById(R.id.date)
    TextView dateTv;
    @ViewById(R.id.title)
    TextView titleTv;
    @ViewById(R.id.ID)
    TextView IDTv;
    @ViewById(R.id.gender)
    TextView genderTv;
    @ViewById(R.id.reporter)
    TextView reporterTv;
    @ViewById(R.id.reason)
    TextView reasonTv;
    @ViewById(R.id.tittle)
    TextView tittleTv;
    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The load starts as soon as views are bound, so no field is filled until the response
        // arrives.
        getBlackListDeatails();
    }

    private void getBlackListDeatails() {
        fetchData();
    }

    @Background
    void fetchData() {
        // Runs off the UI thread; the response goes back to the UI thread rather than being
        // applied here.
        GetBlackListDetailResponse response = mRestClient.getBlackListDetail(token, id);

        finishFetchData(response);
    }

    @UiThread
    void finishFetchData(GetBlackListDetailResponse response) {
        // When hasErrorWithOperation reports an error, no field is updated and the views keep
        // their layout defaults.
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            titleTv.setText(BlackListType.getTypeStr(type));
            nameTv.setText(response.data.name);
            // The numeric age is joined with a fixed unit suffix into one string.
            ageTv.setText(response.data.age + "岁");
            dateTv.setText(response.data.createtime);
            // Sex is a code converted to display text by Gender, like the type code.
            genderTv.setText(Gender.getTypeStr(response.data.sex));
            IDTv.setText(response.data.idNumber);
            reporterTv.setText(response.data.informerName);
            reasonTv.setText(response.data.reason);
        }
    }
}
