/*
 * Hooks the homepage fragment into the AndroidAnnotations view-binding cycle and threading.
 * onCreate registers the fragment as a listener on its own notifier, and onCreateView keeps the
 * root view. onViewCreated then fires that notifier, which calls onViewChanged to bind widget
 * fields and click handlers before initView runs. fetchData and getAds run the parent's work on
 * BackgroundExecutor. finishFetch and afterGetAds post the parent's handling to the main thread
 * through UiThreadExecutor. onDestroyView drops every widget reference, and FragmentBuilder_
 * produces instances of this subclass so the wiring applies.
 */
package com.vellatix.carrental.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.data.response.AdsResponse;
import com.vellatix.carrental.data.response.OperationOverviewResponse;
import com.youth.banner.Banner;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomepageFragment_
    extends HomepageFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this fragment alone; the listener registered in init_ lands here, and
     * onViewCreated fires it once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned from onCreateView; it is null before that call and again after
     * onDestroyView, which is what internalFindViewById checks.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_, and anything registered during
        // super.onCreate, attaches to it rather than to whatever notifier was current; the
        // previous one is restored afterwards so later registrations are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView return null instead of throwing,
        // so callers must tolerate missing views.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent's onCreateView takes precedence; the fragment_homepage layout is
        // inflated only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_homepage, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, for example on the back stack, so the root and every
        // bound widget are cleared. This keeps the destroyed hierarchy from being retained;
        // onViewChanged rebinds them when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        banner = null;
        driver_num = null;
        loan_count = null;
        loan_count_pro = null;
        rent_count = null;
        rent_count_pro = null;
        hire_count = null;
        hire_count_pro = null;
        other_count = null;
        other_count_pro = null;
        car_all_num = null;
        tv_wired_gps_num = null;
        wired_gps_pro = null;
        tv_wifi_gps_num = null;
        wifi_gps_pro = null;
        tv_insurance_for_traffic_num = null;
        insurance_for_traffic_pro = null;
        tv_commercial_insurance_num = null;
        commercial_insurance_pro = null;
        wait_refund_amount = null;
        refunded_amount = null;
        refunded_amount_pro = null;
        remain_refund_amount = null;
        remain_refund_amount_pro = null;
        peccancy_count = null;
        degree = null;
        wait_process = null;
        processed = null;
        fines = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so contentView_ is already set and onViewChanged can
        // resolve every id through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomepageFragment_.FragmentBuilder_ builder() {
        return new HomepageFragment_.FragmentBuilder_();
    }

    /**
     * Fills each widget field by id, then attaches click handlers only to the views that exist in
     * the layout. Each handler forwards to the parent method of the same purpose. initView is
     * called last so it can rely on all fields being bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout declares that id with the matching widget type; a mismatch
        // throws ClassCastException here.
        banner = ((Banner) hasViews.internalFindViewById(R.id.banner));
        driver_num = ((TextView) hasViews.internalFindViewById(R.id.driver_num));
        loan_count = ((TextView) hasViews.internalFindViewById(R.id.loan_count));
        loan_count_pro = ((ProgressBar) hasViews.internalFindViewById(R.id.loan_count_pro));
        rent_count = ((TextView) hasViews.internalFindViewById(R.id.rent_count));
        rent_count_pro = ((ProgressBar) hasViews.internalFindViewById(R.id.rent_count_pro));
        hire_count = ((TextView) hasViews.internalFindViewById(R.id.hire_count));
        hire_count_pro = ((ProgressBar) hasViews.internalFindViewById(R.id.hire_count_pro));
        other_count = ((TextView) hasViews.internalFindViewById(R.id.other_count));
        other_count_pro = ((ProgressBar) hasViews.internalFindViewById(R.id.other_count_pro));
        car_all_num = ((TextView) hasViews.internalFindViewById(R.id.car_all_num));
        tv_wired_gps_num = ((TextView) hasViews.internalFindViewById(R.id.tv_wired_gps_num));
        wired_gps_pro = ((ProgressBar) hasViews.internalFindViewById(R.id.wired_gps_pro));
        tv_wifi_gps_num = ((TextView) hasViews.internalFindViewById(R.id.tv_wifi_gps_num));
        wifi_gps_pro = ((ProgressBar) hasViews.internalFindViewById(R.id.wifi_gps_pro));
        tv_insurance_for_traffic_num = ((TextView) hasViews.internalFindViewById(R.id.tv_insurance_for_traffic_num));
        insurance_for_traffic_pro = ((ProgressBar) hasViews.internalFindViewById(R.id.insurance_for_traffic_pro));
        tv_commercial_insurance_num = ((TextView) hasViews.internalFindViewById(R.id.tv_commercial_insurance_num));
        commercial_insurance_pro = ((ProgressBar) hasViews.internalFindViewById(R.id.commercial_insurance_pro));
        wait_refund_amount = ((TextView) hasViews.internalFindViewById(R.id.wait_refund_amount));
        refunded_amount = ((TextView) hasViews.internalFindViewById(R.id.refunded_amount));
        refunded_amount_pro = ((ProgressBar) hasViews.internalFindViewById(R.id.refunded_amount_pro));
        remain_refund_amount = ((TextView) hasViews.internalFindViewById(R.id.remain_refund_amount));
        remain_refund_amount_pro = ((ProgressBar) hasViews.internalFindViewById(R.id.remain_refund_amount_pro));
        peccancy_count = ((TextView) hasViews.internalFindViewById(R.id.peccancy_count));
        degree = ((TextView) hasViews.internalFindViewById(R.id.degree));
        wait_process = ((TextView) hasViews.internalFindViewById(R.id.wait_process));
        processed = ((TextView) hasViews.internalFindViewById(R.id.processed));
        fines = ((TextView) hasViews.internalFindViewById(R.id.fines));
        View view_car_distribution = hasViews.internalFindViewById(R.id.carDistribution);
        View view_car_center = hasViews.internalFindViewById(R.id.carcenter);
        View view_driver_center = hasViews.internalFindViewById(R.id.drivercenter);
        View view_peccancy_warning = hasViews.internalFindViewById(R.id.peccancywarning);
        View view_send_orders = hasViews.internalFindViewById(R.id.sendOrders);
        View view_car_play_item = hasViews.internalFindViewById(R.id.outRangeTotal);
        View view_car_peccancy = hasViews.internalFindViewById(R.id.peccancy_layout);
        View view_mileage_top5 = hasViews.internalFindViewById(R.id.mileageTop5);
        // Null checks let a layout without one of these clickable areas skip its handler instead
        // of crashing.
        if (view_car_distribution!= null) {
            view_car_distribution.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomepageFragment_.this.carDistribution();
                }

            }
            );
        }
        if (view_car_center!= null) {
            view_car_center.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomepageFragment_.this.carcenter();
                }

            }
            );
        }
        if (view_driver_center!= null) {
            view_driver_center.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomepageFragment_.this.drivercenter();
                }

            }
            );
        }
        if (view_peccancy_warning!= null) {
            view_peccancy_warning.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomepageFragment_.this.peccancywarning();
                }

            }
            );
        }
        if (view_send_orders!= null) {
            view_send_orders.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomepageFragment_.this.sendOrders();
                }

            }
            );
        }
        if (view_car_play_item!= null) {
            view_car_play_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomepageFragment_.this.outRangeTotal();
                }

            }
            );
        }
        if (view_car_peccancy!= null) {
            view_car_peccancy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomepageFragment_.this.carPeccancy();
                }

            }
            );
        }
        if (view_mileage_top5!= null) {
            view_mileage_top5.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomepageFragment_.this.mileageTop5();
                }

            }
            );
        }
        // Called only after binding and listeners are in place, so any setup or data loading it
        // starts finds its views ready.
        initView();
    }

    @Override
    void finishFetch(final OperationOverviewResponse response) {
        // Posts the parent's handling to the main thread with no delay, so the response can update
        // widgets even when it arrives from the background fetch; response is final to be captured
        // by the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomepageFragment_.super.finishFetch(response);
            }

        }
        , 0L);
    }

    @Override
    void afterGetAds(final AdsResponse response) {
        // Same main-thread handoff as finishFetch, applied to the ad response, which presumably
        // feeds the banner.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomepageFragment_.super.afterGetAds(response);
            }

        }
        , 0L);
    }

    @Override
    void fetchData() {
        // Runs the parent's fetchData on BackgroundExecutor, so the caller returns at once and the
        // work never blocks the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    HomepageFragment_.super.fetchData();
                } catch (Throwable e) {
                    // Any Throwable from the background work is handed to the process's default
                    // uncaught-exception handler so it is not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getAds(final String token) {
        // Background counterpart for getAds; token is final so the task can capture it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    HomepageFragment_.super.getAds(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder that collects arguments into the inherited args bundle before creating the fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<HomepageFragment_.FragmentBuilder_, HomepageFragment>
    {


        @Override
        public HomepageFragment build() {
            // Instantiates this subclass rather than HomepageFragment so the lifecycle overrides
            // above take effect, and attaches the collected arguments.
            HomepageFragment_ fragment_ = new HomepageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
