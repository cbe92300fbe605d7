/*
 * Subclass of CarTrackActivity that fills in its views, click handlers and car-number extra at
 * runtime through the AndroidAnnotations view-change mechanism. onCreate installs this instance's
 * notifier, reads the extra, lets the base class run, restores the notifier and then sets the
 * layout. Each setContentView override then fires onViewChanged, which looks up the views by id,
 * attaches click listeners that forward to the base class's methods, and finally calls init(). The
 * nested IntentBuilder_ builds the launching Intent with the car-number extra and starts this
 * screen from a Context, a framework Fragment or a support Fragment.
 */
package com.vellatix.carrental.car;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.vellatix.carrental.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarTrackActivity_ extends CarTrackActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Key under which the car number travels in the Intent; injectExtras_ reads it and
     * IntentBuilder_.ExtraCarNumber writes the same string.
     */
    public static final String EXTRA_CAR_NUMBER_EXTRA = "ExtraCarNumber";
    /**
     * Per-instance notifier that receives this activity's view-changed registration and is told
     * whenever the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration in init_ and any
        // made during super.onCreate land on it; the previous notifier is put back right after, so
        // other objects keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that ExtraCarNumber is already filled when the base
        // class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView fires onViewChanged, so the view fields and click
        // listeners exist only once this line has run.
        setContentView(R.layout.activity_car_track);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is attached, so the lookups in onViewChanged can find the
        // views; the two other overloads do the same.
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

    /**
     * The three factories differ only in how the builder later starts the activity: from a
     * context, through a framework Fragment, or through a support Fragment.
     */
    public static CarTrackActivity_.IntentBuilder_ intent(Context context) {
        return new CarTrackActivity_.IntentBuilder_(context);
    }

    public static CarTrackActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CarTrackActivity_.IntentBuilder_(fragment);
    }

    public static CarTrackActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CarTrackActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null if the layout has no view with that id; the listeners below are
        // attached only to views that were found.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tittle = ((TextView) hasViews.internalFindViewById(R.id.title));
        mMapView = ((MapView) hasViews.internalFindViewById(R.id.track_map));
        startDateTv = ((TextView) hasViews.internalFindViewById(R.id.start_date));
        endDateTv = ((TextView) hasViews.internalFindViewById(R.id.end_date));
        startTimeTv = ((TextView) hasViews.internalFindViewById(R.id.start_time));
        endTimeTv = ((TextView) hasViews.internalFindViewById(R.id.end_time));
        viewPlay = ((ImageView) hasViews.internalFindViewById(R.id.play));
        // Kept as plain View, so any view type in the layout fits these two fields.
        viewSetDateTime = hasViews.internalFindViewById(R.id.date_time_set);
        playDateSet = hasViews.internalFindViewById(R.id.play_date_set);
        doubleVelocit = ((Button) hasViews.internalFindViewById(R.id.double_velocity));
        halfVelocit = ((Button) hasViews.internalFindViewById(R.id.half_velocity));
        doubleVelocit2 = ((Button) hasViews.internalFindViewById(R.id.double_velocity2));
        halfVelocit1 = ((Button) hasViews.internalFindViewById(R.id.half_velocity1));
        carTime = ((TextView) hasViews.internalFindViewById(R.id.car_time));
        carNum = ((TextView) hasViews.internalFindViewById(R.id.car_num));
        checkBoxmap = ((CheckBox) hasViews.internalFindViewById(R.id.change_map));
        zoomIn = ((Button) hasViews.internalFindViewById(R.id.button_big));
        zoomOut = ((Button) hasViews.internalFindViewById(R.id.button_small));
        if (doubleVelocit != null) {
            doubleVelocit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarTrackActivity_.this.doubleVelocity();
                }
            });
        }
        if (doubleVelocit2 != null) {
            doubleVelocit2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarTrackActivity_.this.doubleVelocity2();
                }
            });
        }
        if (halfVelocit != null) {
            halfVelocit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarTrackActivity_.this.halfVelocity();
                }
            });
        }
        if (halfVelocit1 != null) {
            halfVelocit1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarTrackActivity_.this.halfVelocity1();
                }
            });
        }
        if (checkBoxmap != null) {
            checkBoxmap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarTrackActivity_.this.changeMap();
                }
            });
        }
        if (zoomIn != null) {
            zoomIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarTrackActivity_.this.takemapbig();
                }
            });
        }
        if (zoomOut != null) {
            zoomOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarTrackActivity_.this.takemapsmall();
                }
            });
        }
        if (viewPlay != null) {
            viewPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarTrackActivity_.this.playPause();
                }
            });
        }
        // Start and end date views share OnChooseDate, which gets the clicked view to tell them
        // apart; the two time views do the same with OnChooseTime.
        if (startDateTv != null) {
            startDateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarTrackActivity_.this.OnChooseDate(v);
                }
            });
        }
        if (endDateTv != null) {
            endDateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarTrackActivity_.this.OnChooseDate(v);
                }
            });
        }
        if (startTimeTv != null) {
            startTimeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarTrackActivity_.this.OnChooseTime(v);
                }
            });
        }
        if (endTimeTv != null) {
            endTimeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarTrackActivity_.this.OnChooseTime(v);
                }
            });
        }
        // Called last, after every view field is assigned and every listener is set, so init() can
        // rely on both.
        init();
    }

    private void injectExtras_() {
        // Extras can be null, and the key can be missing; in either case ExtraCarNumber keeps its
        // previous value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_CAR_NUMBER_EXTRA)) {
                ExtraCarNumber = extras_.getString(EXTRA_CAR_NUMBER_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extra so ExtraCarNumber follows the replacement intent; the views are not
     * looked up again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of these two fields is set, by the constructor used; both stay null when the
         * builder was made from a Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CarTrackActivity_.class);
        }
        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for building the intent.
            super(fragment.getActivity(), CarTrackActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CarTrackActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a framework fragment (passing options only from
            // JELLY_BEAN on, where that overload exists), then an Activity context via
            // ActivityCompat; a plain Context falls back to startActivity, which takes no request
            // code.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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

        /**
         * Stores the car number under the same key that injectExtras_ reads on the receiving side.
         */
        public CarTrackActivity_.IntentBuilder_ ExtraCarNumber(String ExtraCarNumber) {
            return super.extra("ExtraCarNumber", ExtraCarNumber);
        }

    }

    /**
     * Backs every lookup in onViewChanged; the unchecked cast means a view of the wrong type only
     * fails with ClassCastException where the result is assigned.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
