/*
 * Binds FinancialFragment's layout and click handlers through the AndroidAnnotations notifier.
 * onCreate registers this fragment as the listener, and onCreateView keeps the root view in
 * contentView_, inflating fragment_financial when the superclass returns none. onViewCreated then
 * fires onViewChanged, which looks up the six entry views, attaches listeners that call the
 * matching superclass click method, and finally calls init. onDestroyView clears contentView_ so
 * lookups return null until a new view is created. FragmentBuilder_ creates instances carrying an
 * arguments bundle.
 */
package com.vellatix.carrental.financial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellatix.carrental.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinancialFragment_ extends FinancialFragment implements HasViews, OnViewChangedListener {
    /**
     * Root view of the current view lifecycle; null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in so the static registration in init_ goes to this fragment's notifier, then
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Guards lookups made outside the view lifecycle; callers then get null instead of an
        // exception.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated with attachToRoot false because the fragment manager adds the returned view
            // to the container itself.
            contentView_ = inflater.inflate(R.layout.fragment_financial, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FinancialFragment_.FragmentBuilder_ builder() {
        return new FinancialFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, by which point contentView_ holds the view from
        // onCreateView, so internalFindViewById can find the entries.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_new_car_financing = hasViews.internalFindViewById(R.id.new_car_financing);
        View view_second_car_financing = hasViews.internalFindViewById(R.id.second_car_financing);
        View view_new_car_load = hasViews.internalFindViewById(R.id.new_car_load);
        View view_second_car_load = hasViews.internalFindViewById(R.id.second_car_load);
        View view_car_pledge_load = hasViews.internalFindViewById(R.id.car_pledge_load);
        View view_commercial_vehicle_financing = hasViews.internalFindViewById(R.id.commercial_vehicle_financing);
        // A view missing from the layout simply gets no listener, and its click method is never
        // reached.
        if (view_new_car_financing != null) {
            view_new_car_financing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinancialFragment_.this.newCarfinancing();
                }
            });
        }
        if (view_second_car_financing != null) {
            view_second_car_financing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinancialFragment_.this.secondCarfinancing();
                }
            });
        }
        if (view_new_car_load != null) {
            view_new_car_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinancialFragment_.this.newCarload();
                }
            });
        }
        if (view_second_car_load != null) {
            view_second_car_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinancialFragment_.this.secondCarload();
                }
            });
        }
        if (view_car_pledge_load != null) {
            view_car_pledge_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinancialFragment_.this.carPledgeload();
                }
            });
        }
        if (view_commercial_vehicle_financing != null) {
            view_commercial_vehicle_financing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinancialFragment_.this.commercialVehiclefinancing();
                }
            });
        }
        // init runs after all six listeners are set, matching its @AfterViews contract.
        init();
    }

    /**
     * Use builder().build() rather than new FinancialFragment() so the instance is this subclass
     * and its views get bound.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FinancialFragment_.FragmentBuilder_, FinancialFragment> {

        @Override
        public FinancialFragment build() {
            FinancialFragment_ fragment_ = new FinancialFragment_();
            // args is the bundle collected by the base builder; it is set here, before the
            // fragment is attached, because arguments cannot be changed once it is added, and the
            // framework keeps them when the fragment is recreated.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
