/*
 * Lists message records per car for the numeric message type given in the "messageType" extra. The
 * type sets the title and is sent with every request. Data moves in pages: a refresh or load-more
 * calls LongstayListData on a background thread, and finishDataFetch then merges the rows into
 * mDataList on the UI thread. Tapping a row opens LongStayCarMessageActivity for type 8, or
 * OtherCarMessageActivity for any other type, with request code 120. A RESULT_OK return triggers a
 * reload, and so does a successful mark-all-read. Search text filters the list, and the search
 * history is kept as one preference string that is loaded at start and given to the SearchView.
 */
package com.vellatix.carrental.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.common.Consts;
import com.vellatix.carrental.common.views.SearchView;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetLongStayRecordsResponse;
import com.vellatix.carrental.utils.CommonUtils;
import com.vellatix.carrental.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * desc: 长期停留提醒信息主界面
 */

@EActivity(R.layout.activity_message_long_stay_list)
public class LongStayListMessageActivity extends BaseActivity implements SearchView.SearchViewListener {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.message_title)
    TextView message_title;
    @ViewById(R.id.list_view)
    ListView mListView;

    @ViewById(R.id.swipe_container)
    PtrClassicFrameLayout mRefreshLayout;
    /**
     * Adapter over mDataList; it is created in init after the title switch.
     */
    LongStayAdapter mListAdapter;
    @ViewById(R.id.search_view)
    SearchView mSearchView;
    @ViewById(R.id.empty_layout)
    View mEmptyView;

    /**
     * Read as an int from the extras and sent as a string with every server call; 8 also selects
     * the detail screen that opens.
     */
    private int messageType;
    /**
     * Next page to request, 1-based; it is set back to 1 by refresh, cancel and every refresh
     * result.
     */
    int mPageNumber = 1;
    int mTotalPage = 0;
    /**
     * Sent with every list fetch; it is empty until a search is made and set back to empty when
     * the search is cancelled.
     */
    String mSearchFilter = "";

    final int mPageSize = 10;

    /**
     * Copy of the stored history string; new keywords are appended to it when saving.
     */
    private String sp_keyword;
    private List<String> searchOld = new ArrayList<String>();
    private List<GetLongStayRecordsResponse.DataBean> mDataList = new ArrayList<>();

    @Click(R.id.makeread)
    void makeread() {
        confirmMake();
    }

    private void confirmMake() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.confirm_make_read);
        // Only the positive answer sends the mark-all request.
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setmarkAllMessage();
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setResult(RESULT_OK);
                finish();
            }
        });

        Intent intent = getIntent();
        // Bundle.getInt gives 0 when the key is missing, and 0 matches no case below.
        messageType = intent.getExtras().getInt("messageType");
        switch (messageType) {
            case 5:
                message_title.setText("保养提醒消息");
                break;
            case 6:
                message_title.setText("司机还款消息");
                break;
            case 7:
                message_title.setText("GPS拆除消息");
                break;
            case 3:
                message_title.setText("GPS离线消息");
                break;
            case 8:
                message_title.setText("GPS超长停留消息");
                // For type 8 a first-page fetch starts here, besides the delayed auto-refresh
                // further down.
                LongstayListData(true);
                break;
            case 9:
                message_title.setText("出围栏警报消息");
                break;
            case 10:
                message_title.setText("年检提醒消息");
                break;
            case 11:
                message_title.setText("保险提醒消息");
                break;
        }
        mListAdapter = new LongStayAdapter();
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both extras go out as strings, which is how LongStayCarMessageActivity reads
                // them.
                int car_id = mDataList.get(position).car_id;
                if (8 == messageType) {
                    LongStayCarMessageActivity_.intent(LongStayListMessageActivity.this).extra("carId", "" + car_id).extra("messageType", "" + messageType).startForResult(120);
                } else {
                    OtherCarMessageActivity_.intent(LongStayListMessageActivity.this).extra("carId", "" + car_id).extra("messageType", "" + messageType).startForResult(120);
                }
            }
        });
        // The history has to be loaded into searchOld before the list is handed to the search
        // view.
        getsearchwords();
        mSearchView.setmSearcHistory(searchOld);
        mSearchView.setSearchViewListener(this);

        // The delayed auto-refresh fires the PtrHandler below, which resets the page to 1 and
        // loads the first page.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh(true);
            }
        }, 150);

        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageNumber = 1;
                LongstayListData(true);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                LongstayListData(false);
            }
        });

    }

    @Background
    void setmarkAllMessage() {
        // Asks the server to mark every message of this type as read.
        BaseResponse response = mRestClient.markAllMessage(token, messageType + "");
        markAllMessageRead(response);
    }

    @UiThread
    void markAllMessageRead(BaseResponse response) {
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            // On success the list is reloaded after 150 ms so that the unread counts shown come
            // from the server again.
            mRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh(true);
                }
            }, 150);
            CommonUtils.showToast(this, getString(R.string.make_read_success));
        }
    }

    @Background
    void LongstayListData(boolean doRefresh) {
        // The page sent is mPageNumber as read when the call runs; doRefresh only decides how the
        // result is merged.
        GetLongStayRecordsResponse response = mRestClient.getLongStayList(token, mPageNumber + "", mPageSize + "", mSearchFilter, messageType + "");
        finishDataFetch(response, doRefresh);
    }

    @UiThread
    void finishDataFetch(GetLongStayRecordsResponse response, boolean doRefresh) {
        boolean doesLoadMore = true;
        if (doRefresh) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete(true);
        }
        // On an error response the rows, counters and empty view are left unchanged.
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            if (response.data != null) {
                // A refresh's rows restart the page counter, so the two first-page fetches of
                // type 8 advance it once, not twice.
                if (doRefresh) {
                    mDataList.clear();
                    mPageNumber = 1;
                }
                mTotalPage = response.totalPage;
                mDataList.addAll(response.data);
                mListAdapter.notifyDataSetChanged();
                // Both notifications go out after each merge.
                mListAdapter.notifyDataSetInvalidated();

                // Example with totalPage 2: page 1 leaves load-more on and the counter at 2; page
                // 2 turns it off and moves the counter to 3. With totalPage 0, 1 >= 0 turns it off
                // at once.
                doesLoadMore = mPageNumber >= mTotalPage ? false : doesLoadMore;
                mRefreshLayout.setLoadMoreEnable(doesLoadMore);
                mPageNumber = mPageNumber + 1;
            }

            // The empty view follows the rows actually held, including after a response with no
            // data.
            if (mDataList.isEmpty()) { // 数据为空的话显示空白页
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * History is one preference string joined with Consts.REGEX.
     */
    private void getsearchwords() {
        // An empty default means there is no stored history, and nothing is loaded.
        sp_keyword = SpUtil.getinfo(this, "search_gps_keyword", "");
        if (!TextUtils.isEmpty(sp_keyword)) {
            // String.split treats Consts.REGEX as a regular expression.
            String[] split = sp_keyword.split(Consts.REGEX);
            if (split.length > 4) {//默认取后4个
                // With more than four entries, the preference and sp_keyword are rewritten with
                // the last four, in order. searchOld still receives every entry for this session.
                sp_keyword = split[split.length - 4] + Consts.REGEX + split[split.length - 3] + Consts.REGEX + split[split.length - 2] + Consts.REGEX + split[split.length - 1];
                SpUtil.saveinfo(this, "search_gps_keyword", sp_keyword);
            }
            for (int i = 0; i < split.length; i++) {
                // Duplicates in the stored string are added to the history only once.
                if (!searchOld.contains(split[i])) {
                    searchOld.add(split[i]);
                }
            }

        }

    }

    @Override
    public void onSearch(String text) {
        // The filter is set before autoRefresh so that the refresh handler's fetch sends it.
        mSearchFilter = text;
        saveSearchkeyword(text);
        mRefreshLayout.autoRefresh(true);

    }

    /**
     * Each save appends to sp_keyword, which then holds the stored string again.
     */
    private void saveSearchkeyword(String text) {
        // Only non-empty text with no spaces that is not already in the history is stored.
        // Example: with "x" stored, searching "abc" saves "x", Consts.REGEX, "abc" joined
        // together.
        if (!TextUtils.isEmpty(text) && !searchOld.contains(text) && !text.contains(" ")) {
            if (TextUtils.isEmpty(sp_keyword)) {
                SpUtil.saveinfo(this, "search_gps_keyword", text);
            } else {
                SpUtil.saveinfo(this, "search_gps_keyword", sp_keyword + Consts.REGEX + text);

            }
            // Reading the preference back keeps sp_keyword equal to what was saved, so the next
            // append builds on it.
            sp_keyword = SpUtil.getinfo(this, "search_gps_keyword", "");
        }
        // mSearchFilter was set to text by onSearch, so the same keyword also joins the in-memory
        // history shown by the search view.
        if (!TextUtils.isEmpty(mSearchFilter) && !mSearchFilter.contains(" ")) {
            searchOld.add(mSearchFilter);
        }

    }

    @Override
    public void onCancelSearch() {
        // The rows are cleared before the refresh so the filtered results vanish at once instead
        // of staying until the unfiltered page arrives.
        mDataList.clear();
        mListAdapter.notifyDataSetChanged();
        mSearchFilter = "";
        mPageNumber = 1;
        mRefreshLayout.autoRefresh(true);
    }

    /**
     * Caches the four text views of one list row, stored as the row's tag.
     */
    static class ViewHolder {
        TextView messageCarnum;
        TextView createTime;
        TextView tvMessageContent;
        TextView messageUnread;
    }

    class LongStayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(LongStayListMessageActivity.this, R.layout.gps_long_stay_item_message, null);
                holder = new ViewHolder();
                holder.messageCarnum = (TextView) convertView.findViewById(R.id.message_carnum);
                holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
                holder.tvMessageContent = (TextView) convertView.findViewById(R.id.tv_message_content);
                holder.messageUnread = (TextView) convertView.findViewById(R.id.message_unread);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GetLongStayRecordsResponse.DataBean carRecord = mDataList.get(position);
            holder.messageCarnum.setText(carRecord.carNumber);
            holder.createTime.setText(carRecord.create_time);
            holder.tvMessageContent.setText(carRecord.content);
            // A positive count shows it as a badge; otherwise the row shows an arrow and no text.
            if (carRecord.count > 0) {
                holder.messageUnread.setText(carRecord.count + "");
                // Recycled rows may still carry the arrow from the other branch, so it is removed
                // here.
                holder.messageUnread.setCompoundDrawables(null, null, null, null);
                holder.messageUnread.setBackgroundResource(R.drawable.message_unread_shape);
            } else {
                holder.messageUnread.setText("");
                Drawable nav_up = getResources().getDrawable(R.drawable.arrow_right);
                // setCompoundDrawables draws a drawable only with bounds already set, so they are
                // set to its minimum size.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                holder.messageUnread.setCompoundDrawables(null, null, nav_up, null);
                holder.messageUnread.setBackgroundColor(getResources().getColor(R.color.activity_bg));
            }
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from a detail screen started with code 120 reloads the list.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 120) {
                    mRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.autoRefresh(true);
                        }
                    }, 150);
                }
                break;
        }
    }

}
