/*
 * Shows a splash animation and, when it ends, routes to the main screen or the login screen
 * depending on whether AccountManager reports a saved login.
 */
package com.vellatix.carrental.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.R;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends AppCompatActivity {

    private RelativeLayout activityStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        activityStart = (RelativeLayout) findViewById(R.id.activity_start);
        startAnimation();
    }

    private void startAnimation() {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash);
        activityStart.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The splash finishes and fades out before the next screen is chosen.
                StartActivity.this.finish();

                StartActivity.this.overridePendingTransition(
                    android.R.anim.fade_in, android.R.anim.fade_out);
                afterViews();
            }
        });

    }

    void afterViews() {
        Timer myTimer = new Timer();
        // TimerTask.run executes on the Timer's own background thread, so the choice between
        // MainActivity_ and LoginActivity_ and the start call both happen off the UI thread.
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                if (AccountManager.getInstance().isLogin()) {
                    MainActivity_.intent(StartActivity.this).start();
                    finish();
                } else {
                    LoginActivity_.intent(StartActivity.this).start();
                    finish();
                }
                finish();
            }
        };
        // A one-shot 10 ms delay; the Timer is never cancelled or reused.
        myTimer.schedule(tt, 10L);

    }

}
