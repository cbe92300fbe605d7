/*
 * Menu of six financing and loan entries: each click starts FinancialActivity_ through an intent
 * built from this fragment, carrying its own productType string extra from "1" to "6".
 */
package com.vellatix.carrental.financial;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_financial)
public class FinancialFragment extends BaseFragment {

    @Click(R.id.new_car_financing)
    void newCarfinancing(){
        // The productType values are strings, not ints, so the receiving activity must read them
        // as strings.
        FinancialActivity_.intent(this).extra("productType", "1").start();

    }

    @Click(R.id.second_car_financing)
    void secondCarfinancing(){
        FinancialActivity_.intent(this).extra("productType", "2").start();
    }

    @Click(R.id.new_car_load)
    void newCarload(){
        FinancialActivity_.intent(this).extra("productType", "3").start();
    }

    @Click(R.id.second_car_load)
    void secondCarload(){
        FinancialActivity_.intent(this).extra("productType", "4").start();
    }

    @Click(R.id.car_pledge_load)
    void carPledgeload(){
        FinancialActivity_.intent(this).extra("productType", "5").start();
    }

    @Click(R.id.commercial_vehicle_financing)
    void commercialVehiclefinancing(){
        FinancialActivity_.intent(this).extra("productType", "6").start();
    }

    /**
     * Called at the end of view binding, after the click listeners are set; its body is empty.
     */
    @AfterViews
    void init() {

    }
}
