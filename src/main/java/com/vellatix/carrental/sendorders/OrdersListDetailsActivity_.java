/*
 * Drives the order detail screen on top of OrdersListDetailsActivity. During onCreate it registers
 * itself with its own view-changed notifier. Each setContentView then calls onViewChanged, which
 * binds the layout's views into the parent's fields, attaches click handlers and finally calls
 * initView. The two request methods run the parent's code on BackgroundExecutor, and the two
 * result handlers repost the parent's code to the UI thread through UiThreadExecutor. The nested
 * IntentBuilder_ builds the launch intent from a Context, a framework Fragment or a support
 * Fragment and starts it.
 */
package com.vellatix.carrental.sendorders;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.data.request.AmendOrderStatusRequest;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetOrdersStatusCountResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrdersListDetailsActivity_
  extends OrdersListDetailsActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Notifier owned by this instance; it holds the listener registered in init_ and is fired by
   * every setContentView overload.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public void onCreate(Bundle savedInstanceState) {
    // This instance's notifier is made current while init_ and super.onCreate run, so the
    // registration in init_ lands on it; the previous notifier is put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call still reaches onViewChanged after the notifier swap, because the setContentView
    // overrides notify onViewChangedNotifier_ directly rather than the current one.
    setContentView(R.layout.activity_orders_list_details);
  }

  /**
   * Must run while this instance's notifier is current, which onCreate arranges before calling it.
   */
  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Each overload notifies only after the super call, so the lookups in onViewChanged search the
   * hierarchy that was just attached.
   */
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static OrdersListDetailsActivity_.IntentBuilder_ intent(Context context) {
    return new OrdersListDetailsActivity_.IntentBuilder_(context);
  }

  public static OrdersListDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new OrdersListDetailsActivity_.IntentBuilder_(fragment);
  }

  public static OrdersListDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new OrdersListDetailsActivity_.IntentBuilder_(supportFragment);
  }

  /**
   * A view whose id is missing from the layout leaves its field null, and each of the four click
   * listeners is attached only if its view was found. initView is called last, so it sees every
   * bound field and listener.
   */
  public void onViewChanged(HasViews hasViews) {
    this.toolbar = ((Toolbar)hasViews.internalFindViewById(R.id.toolbar));
    this.scrollView = ((ScrollView)hasViews.internalFindViewById(R.id.scrollView));
    this.orders_num_view = hasViews.internalFindViewById(R.id.orders_num_view);
    this.orders_num = ((TextView)hasViews.internalFindViewById(R.id.orders_num));
    this.passenger_name = ((EditText)hasViews.internalFindViewById(R.id.passenger_name));
    this.passenger_phone = ((EditText)hasViews.internalFindViewById(R.id.passenger_phone));
    this.appointment_time = ((TextView)hasViews.internalFindViewById(R.id.appointment_time));
    this.start_address = ((EditText)hasViews.internalFindViewById(R.id.start_address));
    this.end_address = ((EditText)hasViews.internalFindViewById(R.id.end_address));
    this.car_num = ((TextView)hasViews.internalFindViewById(R.id.car_num));
    this.first_driver = ((TextView)hasViews.internalFindViewById(R.id.first_driver));
    this.second_driver = ((TextView)hasViews.internalFindViewById(R.id.second_driver));
    this.orders_price = ((EditText)hasViews.internalFindViewById(R.id.orders_price));
    this.layout_pay_type_group = ((RadioGroup)hasViews.internalFindViewById(R.id.layout_pay_type_group));
    this.pay_type_now = ((RadioButton)hasViews.internalFindViewById(R.id.pay_type_now));
    this.pay_type_month = ((RadioButton)hasViews.internalFindViewById(R.id.pay_type_month));
    this.orders_clearing_type = ((EditText)hasViews.internalFindViewById(R.id.orders_clearing_type));
    this.course_total = ((EditText)hasViews.internalFindViewById(R.id.course_total));
    this.mileage_allocation = ((TextView)hasViews.internalFindViewById(R.id.mileage_allocation));
    this.orders_from = ((EditText)hasViews.internalFindViewById(R.id.orders_from));
    this.orders_remarks = ((EditText)hasViews.internalFindViewById(R.id.orders_remarks));
    this.bt_current_status = ((Button)hasViews.internalFindViewById(R.id.bt_current_status));
    this.listview = ((NoScrollListview)hasViews.internalFindViewById(R.id.listview));
    this.picker_rel = ((RelativeLayout)hasViews.internalFindViewById(R.id.picker_rel));
    this.pickerscrlllview = ((PickerScrollView)hasViews.internalFindViewById(R.id.pickerscrlllview));
    // This field is bound from the picker_yes id.
    this.bt_yes = ((Button)hasViews.internalFindViewById(R.id.picker_yes));

    // Looks up the same id as the orders_num_view field above; this local reference carries the
    // click that calls setUpdataOrdersInfo.
    View view_bt_updata_info = hasViews.internalFindViewById(R.id.orders_num_view);
    View view_bt_cancel = hasViews.internalFindViewById(R.id.picker_cancel);

    if (this.bt_current_status != null)
      this.bt_current_status.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view) {
          OrdersListDetailsActivity_.this.setcurrent_status();
        }
      });
    if (view_bt_updata_info != null) {
      view_bt_updata_info.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view) {
          OrdersListDetailsActivity_.this.setUpdataOrdersInfo();
        }
      });
    }
    if (this.bt_yes != null) {
      this.bt_yes.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view) {
          OrdersListDetailsActivity_.this.setpickerYes();
        }
      });
    }

    if (view_bt_cancel != null)
      view_bt_cancel.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view) {
          OrdersListDetailsActivity_.this.setbt_cancel();
        }
      });
    initView();
  }

  /**
   * Reposts the parent's handler to the UI thread with no delay, so a background task can hand
   * over the response directly.
   */
  void setamendOrdersStatus(final BaseResponse response, final AmendOrderStatusRequest amendOrderStatusRequest)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run() {
        OrdersListDetailsActivity_.super.setamendOrdersStatus(response, amendOrderStatusRequest);
      }
    }
    , 0L);
  }

  /**
   * Same UI-thread reposting for the order detail result.
   */
  void setOrdersDetailResult(final GetOrdersStatusCountResponse response) {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run() {
        OrdersListDetailsActivity_.super.setOrdersDetailResult(response);
      }
    }
    , 0L);
  }

  /**
   * Runs the parent's request on a background executor; any Throwable is passed to the default
   * uncaught-exception handler together with the worker thread.
   */
  void amendOrdersStatus(final String token, final String orderId, final String oldStatus, final String status, final AmendOrderStatusRequest amendOrderStatusRequest)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute() {
        try {
          OrdersListDetailsActivity_.super.amendOrdersStatus(token, orderId, oldStatus, status, amendOrderStatusRequest);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Same background pattern for the detail fetch; here the order id is an int, whereas
   * amendOrdersStatus takes strings.
   */
  void getOrdersdetail(final String token, final int orderId) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute() {
        try {
          OrdersListDetailsActivity_.super.getOrdersdetail(token, orderId);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Only the constructor that is used sets fragment_ or fragmentSupport_, and startForResult picks
   * its starter from whichever is set.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<OrdersListDetailsActivity_.IntentBuilder_>
  {
    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context)
    {
      super(context, OrdersListDetailsActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity becomes the builder's context, so the fragment must be attached
      // when the builder is created.
      super(fragment.getActivity(), OrdersListDetailsActivity_.class);
      this.fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), OrdersListDetailsActivity_.class);
      this.fragmentSupport_ = fragment;
    }

    /**
     * Starters are tried in this order: support fragment, framework fragment, an Activity context,
     * then any other Context. Options are passed only on SDK 16 and up. With a non-Activity
     * Context the request code is dropped and plain startActivity is used; for example,
     * intent(appContext).startForResult(5) opens the screen, but no result comes back.
     */
    public PostActivityStarter startForResult(int requestCode) {
      if (this.fragmentSupport_ != null) {
        this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment_ != null) {
        if (Build.VERSION.SDK_INT >= 16)
          this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
        else {
          this.fragment_.startActivityForResult(this.intent, requestCode);
        }
      }
      else if ((this.context instanceof Activity))
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      else if (Build.VERSION.SDK_INT >= 16)
        this.context.startActivity(this.intent, this.lastOptions);
      else {
        this.context.startActivity(this.intent);
      }

      // The returned starter wraps the builder's context whichever branch was taken.
      return new PostActivityStarter(this.context);
    }
  }

    /**
     * onViewChanged resolves every view through this method. Because of the unchecked cast, a view
     * of the wrong type fails with ClassCastException at its cast in onViewChanged.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
