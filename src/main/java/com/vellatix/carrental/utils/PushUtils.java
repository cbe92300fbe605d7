/*
 * Sets the JPush alias and tags through one static Handler. setAlias and setTag post a message,
 * the Handler calls JPushInterface.setAliasAndTags, and a callback logs the outcome. On code 6002,
 * logged as a timeout, a connected device reposts the same message after 60 seconds, so retries go
 * on until some other code arrives; without a network it stops. stopPush and resumePush switch the
 * push service through the application context.
 */
package com.vellatix.carrental.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.vellatix.carrental.MyApplication_;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushUtils {
    private static final String TAG = "JPush";

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    /**
     * gotResult reads mHandler only when it is called, after class initialisation has assigned it,
     * so the later declaration still resolves.
     */
    private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (isConnected(MyApplication_.getInstance().getApplicationContext())) {
                        // Reposts the alias that the callback reports, 1000 * 60 = 60000 ms later.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }
    };

    private static final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (isConnected(MyApplication_.getInstance().getApplicationContext())) {
                        // Tags are retried the same way as the alias, using the set the callback
                        // reports.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.i(TAG, logs);
            }
        }

    };

    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that first initialises
     * PushUtils. That thread must have one, such as the main thread, or the constructor throws.
     */
    private static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Setting the alias passes null tags, and the tags path passes a null alias.
                    JPushInterface.setAliasAndTags(MyApplication_.getInstance().getApplicationContext(),
                            (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(MyApplication_.getInstance().getApplicationContext(),
                            null, (Set<String>) msg.obj, mTagsCallback);
                    break;
            }
        }
    };

    /**
     * Tags are sent unchecked, unlike the alias.
     */
    public static void setTag(Set<String> tag) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tag));
    }
    public static void setAlias(String alias) {
        // An alias that fails isValidTagAndAlias is dropped with no log.
        if (isValidTagAndAlias(alias)) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True only when s is non-empty and every character is in the pattern's set.
     */
    public static boolean isValidTagAndAlias(String s) {
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|\uffe5\u00a5]+$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public static void stopPush() {

        // Stops only when the service is running, so the log line marks a real change; resumePush
        // calls through every time.
        if (!JPushInterface.isPushStopped(MyApplication_.getInstance().getApplicationContext())) {
            JPushInterface.stopPush(MyApplication_.getInstance().getApplicationContext());
            Log.i(TAG, "JPush is stopped");
        }
    }

    public static void resumePush() {
        JPushInterface.resumePush(MyApplication_.getInstance().getApplicationContext());
        Log.i(TAG, "JPush is resumed");
    }
}
