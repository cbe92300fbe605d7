/*
 * Receives JPush broadcasts and branches on the intent action. A custom message sets the hasNewMsg
 * preference and sends a NEW_MESSAGE broadcast; it also posts a local notification unless its
 * content type is "4". Opening a pushed notification starts MessageActivity_ in a new task. The
 * notification-received, rich-push and connection-change actions are only logged, as is any other
 * action.
 */
package com.vellatix.carrental.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.vellatix.carrental.MyApplication_;
import com.vellatix.carrental.R;
import com.vellatix.carrental.message.MessageActivity_;

/**
 * 极光推送广播接收器
 */
public class MessageReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /** The notification channel push messages are posted in (MyApplication creates it). */
    public static final String CHANNEL_ID = "push";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MessageReceiver] onReceive - " + intent.getAction());

        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MessageReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MessageReceiver] 接收到推送下来的通知");
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MessageReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MessageReceiver] 用户点击打开了通知");
            Intent messageIntent = new Intent(context, MessageActivity_.class);
            // A receiver's context has no activity task, so startActivity needs
            // FLAG_ACTIVITY_NEW_TASK here.
            messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(messageIntent);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MessageReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MessageReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MessageReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 处理自定义消息：按类型弹出通知，标记有新消息并发送广播
     */
    private void processCustomMessage(Bundle bundle) {
        String tittle = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);//标记通知的种类，我们设为~消息类型
        // Fixed at 0, so each notification replaces the one posted earlier under id 0 instead of
        // stacking.
        int msgId = 0;
        // 类型 4 不弹出通知
        if (!contentType.equals(String.valueOf(4))) {
            showNotification(tittle, message, contentType, msgId);
        }
        // apply updates the in-memory preferences at once and writes to disk later, so listeners
        // of the broadcast below already read true.
        MyApplication_.getInstance().pref().edit().hasNewMsg().put(true).apply();
        Intent intent = new Intent("com.vellatix.carrental.message.NEW_MESSAGE");
        MyApplication_.getInstance().getApplicationContext().sendBroadcast(intent);

    }

    private void showNotification(String tittle, String message, String contentType, int msgId) {

        // Posted on CHANNEL_ID, so on Android 8 and later it appears only if that channel exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication_.getInstance().getApplicationContext(), CHANNEL_ID);
        builder.setSmallIcon(R.drawable.logo);// 设置小图标
        builder.setContentTitle(tittle);// 设置标题
        builder.setContentText(message);// 设置内容
        // Maximum priority with all defaults (sound, vibration, lights) governs display before
        // Android 8; from then on the channel's importance decides.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);

        Intent intent = new Intent(MyApplication_.getInstance().getApplicationContext(), MessageActivity_.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.putExtra("contentType", contentType);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so the latest
        // notification's contentType extra replaces the earlier one for every pending tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication_.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) MyApplication_.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(msgId, builder.build());
    }

}
