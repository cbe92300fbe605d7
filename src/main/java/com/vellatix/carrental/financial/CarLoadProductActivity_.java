/*
 * Binds the car-loan product screen's views and click handlers once a content view is set, and
 * builds intents that start this screen. onCreate makes this activity's own notifier current,
 * registers this activity as its listener, and runs the superclass onCreate. It then restores the
 * previous notifier and sets the layout. Each setContentView overload fires onViewChanged, which
 * looks up every view field, attaches click listeners and finally calls initView.
 * getFinancialListResult is rerouted so the superclass version always runs through the UI-thread
 * executor.
 */
package com.vellatix.carrental.financial;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.github.mikephil.charting.charts.PieChart;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarLoadProductActivity_ extends CarLoadProductActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registration in init_ goes to whichever notifier is current, so this swap
        // must come first; restoring the previous notifier afterwards keeps later registrations
        // elsewhere from landing in this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The superclass onCreate runs before any content view is set, so the view fields it
        // inherits are still null at that point.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what triggers the first onViewChanged and hence initView.
        setContentView(R.layout.activity_car_load_product);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying only after the superclass has installed the view lets internalFindViewById see
        // the new hierarchy; every later content change repeats the binding and initView.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CarLoadProductActivity_.IntentBuilder_ intent(Context context) {
        return new CarLoadProductActivity_.IntentBuilder_(context);
    }

    public static CarLoadProductActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CarLoadProductActivity_.IntentBuilder_(fragment);
    }

    public static CarLoadProductActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CarLoadProductActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type in the layout, otherwise the assignment throws
        // ClassCastException.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        product_name = ((TextView) hasViews.internalFindViewById(R.id.product_name));
        layout_first_payment = hasViews.internalFindViewById(R.id.layout_first_payment);
        ratingbar = ((RatingBar) hasViews.internalFindViewById(R.id.ratingbar));
        success_rate = ((TextView) hasViews.internalFindViewById(R.id.success_rate));
        apply_num = ((TextView) hasViews.internalFindViewById(R.id.apply_num));
        tv_car_value = ((EditText) hasViews.internalFindViewById(R.id.tv_car_value));
        pieRepayment = ((PieChart) hasViews.internalFindViewById(R.id.pie_repayment));
        first_payment = ((TextView) hasViews.internalFindViewById(R.id.first_payment));
        load_money_limit = ((TextView) hasViews.internalFindViewById(R.id.load_money_limit));
        loan_limite = ((TextView) hasViews.internalFindViewById(R.id.loan_limit));
        loan_caste = ((TextView) hasViews.internalFindViewById(R.id.loan_cast));
        repayment_detail = ((TextView) hasViews.internalFindViewById(R.id.repayment_detail));
        rg_product_and_question = ((RadioGroup) hasViews.internalFindViewById(R.id.rg_product_and_question));
        rb_product = ((RadioButton) hasViews.internalFindViewById(R.id.rb_product));
        rb_question = ((RadioButton) hasViews.internalFindViewById(R.id.rb_question));
        webviewProduct = ((WebView) hasViews.internalFindViewById(R.id.web_view_product));
        mParentView = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_parent));
        textMoveLayout = ((TextMoveLayout) hasViews.internalFindViewById(R.id.textLayout));
        firstSeekbar = ((SeekBar) hasViews.internalFindViewById(R.id.first_seekbar));
        secondSeekbar = ((SeekBar) hasViews.internalFindViewById(R.id.second_seekbar));
        thirdSeekbar = ((SeekBar) hasViews.internalFindViewById(R.id.third_seekbar));
        tv_month_payment_start = ((TextView) hasViews.internalFindViewById(R.id.tv_month_payment_start));
        tv_month_payment_middle = ((TextView) hasViews.internalFindViewById(R.id.tv_month_payment_middle));
        tv_month_payment_last = ((TextView) hasViews.internalFindViewById(R.id.tv_month_payment_last));
        // Kept as a local because it is only needed to attach the apply click handler below.
        View view_immediate_request = hasViews.internalFindViewById(R.id.apply_financial);
        {
            // Each listener is attached only when its view exists in the current layout, so a
            // layout without one of these ids is tolerated.
            if (rb_product != null) {
                rb_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both radio buttons share one handler, which receives the clicked view.
                        onclick(view);
                    }
                });
            }
        }
        {
            if (rb_question != null) {
                rb_question.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onclick(view);
                    }
                });
            }
        }
        {
            if (view_immediate_request != null) {
                view_immediate_request.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImmediateRequest();
                    }
                });
            }
        }
        {
            if (repayment_detail != null) {
                repayment_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        repaymentDetail();
                    }
                });
            }
        }
        // Runs last so initView sees every field above already assigned.
        initView();
    }

    @Override
    void getFinancialListResult(final String carEstimatePrice) {
        // Posts the superclass implementation to the main thread with an empty task id and no
        // delay, so a caller on a worker thread can hand over the estimated price and the UI is
        // touched only on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CarLoadProductActivity_.super.getFinancialListResult(carEstimatePrice);
            }
        }
        , 0L);
    }

    /**
     * Collects the start parameters and remembers which fragment, if any, the request came from,
     * so a result goes back to that fragment rather than to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CarLoadProductActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CarLoadProductActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context for building the intent.
            super(fragment.getActivity(), CarLoadProductActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CarLoadProductActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The options bundle is passed only from API 16 on, where the fragment
                    // overload taking options exists.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat decides for itself whether the options can be applied on
                        // the running platform.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive results, so requestCode
                        // is dropped and the screen is simply started.
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }


    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast lets callers assign to any View subtype; a mismatch surfaces as a
        // ClassCastException at the assignment.
        return (T) findViewById(id);
    }
}
