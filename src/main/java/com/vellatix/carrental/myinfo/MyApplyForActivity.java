/*
 * Shows the user's financing applications as eight scrollable tabs, the first covering everything
 * and the rest one product category each. initView runs once the annotated views are bound. It
 * sets up the toolbar with a back arrow that closes the screen, fills the title list, creates one
 * list fragment per title and hands the fragments to a pager adapter, from which the tab bar takes
 * its labels. Titles and fragments sit in two parallel lists, so position n in one must match
 * position n in the other.
 */
package com.vellatix.carrental.myinfo;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_apply_for)
public class MyApplyForActivity extends BaseActivity {
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.tl)
    TabLayout mTl;
    @ViewById(R.id.viewpager)
    ViewPager mVp;
    private ArrayList<String> titleDatas = new ArrayList<>();
    private List<Fragment> mViewList = new ArrayList<>();
    @AfterViews
    void initView(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clearing first keeps the title list at exactly eight entries if this setup runs again.
        titleDatas.clear();
        titleDatas.add("全部");
        titleDatas.add("新车库存融资");
        titleDatas.add("二手车库存融资");
        titleDatas.add("新车贷款");
        titleDatas.add("二手车贷款");
        titleDatas.add("主机厂订单贷");
        titleDatas.add("车抵贷");
        titleDatas.add("商用车融资");
       mVp.setOffscreenPageLimit(0);
        // Tab types start at 1; the fragment maps them to a status filter
        for(int i=0;i<titleDatas.size();i++){
            // Position 0, the all-categories tab, gets type 1; the fragment subtracts one before
            // sending it, so that tab requests type 0 from the server.
            mViewList.add(TabLayoutFragment.newInstance(i+1));
        }
        mTl.setBackgroundColor(Color.parseColor("#F8F8F8"));
        MyPagerAdapter mAdapter = new MyPagerAdapter(this,getSupportFragmentManager(),mViewList);
        mVp.setAdapter(mAdapter);
        // The tabs are created from the adapter's getPageTitle values, one tab per page the
        // adapter reports.
        mTl.setupWithViewPager(mVp);
        mVp.setCurrentItem(0);
        mTl.setTabMode(TabLayout.MODE_SCROLLABLE);

    }
    /**
     * Serves fragments from the shared list and titles from the activity's titleDatas. getCount
     * follows the fragment list, so titleDatas must hold at least as many entries or getPageTitle
     * would index past its end.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mViewList;
        private Context mContext;

        public MyPagerAdapter(Context context,FragmentManager fm,List<Fragment> mViewList) {
            super(fm);
            this.mContext = context;
            this.mViewList = mViewList;
        }

        @Override
        public Fragment getItem(int position) {
            return mViewList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleDatas.get(position);
        }

        @Override
        public int getCount() {
            return mViewList == null ? 0 : mViewList.size();
        }
    }
}
