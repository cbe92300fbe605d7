/*
 * Binds FinancialContentActivity's views and click handlers to its layout through the
 * AndroidAnnotations notifier. onCreate registers this activity as a listener on its own
 * OnViewChangedNotifier, runs the superclass onCreate, then sets activity_financial_content. Every
 * setContentView overload notifies that listener, so onViewChanged copies each looked-up view into
 * a superclass field, wires four click handlers and finally calls initView. getFinancialListResult
 * is moved onto the UI thread. IntentBuilder_ builds the Intent that starts this activity from a
 * context or from either kind of fragment.
 */
package com.vellatix.carrental.financial;

import android.app.Activity;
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

public final class FinancialContentActivity_ extends FinancialContentActivity implements HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier; the only listener registered on it is this activity, added in init_,
     * and it is the one told when the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the current one so the static registration in init_
        // lands on it; the previous notifier is put back after super.onCreate, so whatever was
        // current before this onCreate is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored; the notification still reaches this
        // activity because setContentView calls notifyViewChanged on the instance field, where
        // init_ already registered it.
        setContentView(R.layout.activity_financial_content);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying right after the layout is attached is what triggers onViewChanged, so the
        // bound fields stay null until some setContentView overload has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching: the context or fragment passed here decides which start path
     * IntentBuilder_.startForResult takes.
     */
    public static FinancialContentActivity_.IntentBuilder_ intent(Context context) {
        return new FinancialContentActivity_.IntentBuilder_(context);
    }

    public static FinancialContentActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FinancialContentActivity_.IntentBuilder_(fragment);
    }

    public static FinancialContentActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FinancialContentActivity_.IntentBuilder_(supportFragment);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type; a view with this id but a different class in
        // the layout throws ClassCastException here, and a missing id leaves the field null.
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
        loan_limite = ((TextView) hasViews.internalFindViewById(R.id.loan_limit));
        loan_caste = ((TextView) hasViews.internalFindViewById(R.id.loan_cast));
        repayment_detail = ((TextView) hasViews.internalFindViewById(R.id.repayment_detail));
        day_or_month_payment = ((TextView) hasViews.internalFindViewById(R.id.day_or_month_payment));
        rg_product_and_question = ((RadioGroup) hasViews.internalFindViewById(R.id.rg_product_and_question));
        rb_product = ((RadioButton) hasViews.internalFindViewById(R.id.rb_product));
        rb_question = ((RadioButton) hasViews.internalFindViewById(R.id.rb_question));
        webviewProduct = ((WebView) hasViews.internalFindViewById(R.id.web_view_product));
        mParentView = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_parent));
        textMoveLayout = ((TextMoveLayout) hasViews.internalFindViewById(R.id.textLayout));
        firstSeekbar = ((SeekBar) hasViews.internalFindViewById(R.id.first_seekbar));
        secondSeekbar = ((SeekBar) hasViews.internalFindViewById(R.id.second_seekbar));
        tv_month_payment_start = ((TextView) hasViews.internalFindViewById(R.id.tv_month_payment_start));
        tv_month_payment_middle = ((TextView) hasViews.internalFindViewById(R.id.tv_month_payment_middle));
        tv_month_payment_last = ((TextView) hasViews.internalFindViewById(R.id.tv_month_payment_last));
        // Kept local because only its click is needed; the click wiring below is skipped for any
        // of these views that is absent from the layout.
        View view_immediate_request = hasViews.internalFindViewById(R.id.immediate_request);
        if (rb_product != null) {
            rb_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both radio buttons share one handler, which receives the clicked view to
                    // tell them apart.
                    FinancialContentActivity_.this.onclick(view);
                }
            });
        }
        if (rb_question != null) {
            rb_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinancialContentActivity_.this.onclick(view);
                }
            });
        }
        if (view_immediate_request != null) {
            view_immediate_request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinancialContentActivity_.this.ImmediateRequest();
                }
            });
        }
        if (repayment_detail != null) {
            repayment_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinancialContentActivity_.this.repaymentDetail();
                }
            });
        }
        // Called last so that initView sees every field above already bound.
        initView();
    }

    /**
     * Overrides the superclass method so that callers on any thread end up running the real work
     * on the main thread.
     */
    @Override
    void getFinancialListResult(final String carEstimatePrice) {
        // Posted through UiThreadExecutor with zero delay; the superclass body runs later on the
        // UI thread, so callers must not expect its effects when this returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FinancialContentActivity_.super.getFinancialListResult(carEstimatePrice);
            }
        }, 0L);

    }

    /**
     * Holds at most one origin fragment; the constructor used decides which of the two fields is
     * set.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<FinancialContentActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FinancialContentActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the Intent's context, so the fragment should be
            // attached when the builder is created, or getActivity returns null.
            super(fragment.getActivity(), FinancialContentActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FinancialContentActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in order: support fragment, then framework fragment, then an Activity
         * context, so the result goes to the fragment whenever one was given.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The framework fragment overload that takes an options Bundle exists only
                    // from API 16 (Jelly Bean); older devices start without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is dropped and the activity is just started.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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


    /**
     * Unchecked cast: the caller's target type decides T, so a type mismatch fails at the caller's
     * assignment rather than here.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
