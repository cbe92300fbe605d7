/*
 * Simulates JPush custom messages by broadcasting the intent the JPush client would send. It then
 * checks the notification, the unread badge on the main screen and the hasNewMsg preference. The
 * test first marks every stored record read, so the badge starts hidden. It then pushes an offline
 * message and reads it through the message center. After that, the badge, notification and flag
 * must all clear before a second push shows the badge again.
 */
package com.vellatix.carrental.message;

import static com.vellatix.carrental.message.MessageTest.addMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.jauker.widget.BadgeView;
import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.MainActivity_;
import com.vellatix.carrental.MyApplication_;
import com.vellatix.carrental.R;
import com.vellatix.stubserver.Store;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

    /** The broadcast the JPush client sends for a custom message. */
    static void push(String contentType, String text) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "车辆消息")
                .putExtra(JPushInterface.EXTRA_MESSAGE, text)
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, contentType);
        // The always-true wait lets the helper run its waiting step once, so the broadcast has
        // been handled before the caller asserts on it.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        waitUntil(() -> true);
    }

    static BadgeView badge(View view) {
        if (view instanceof BadgeView) {
            return (BadgeView) view;
        }
        // Children are searched in order, depth first, and the first BadgeView found is returned.
        // The result is null if the tree has none.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BadgeView found = badge(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pushShowsNotificationAndBadgeUntilTheMessagesAreRead() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Store store = store();
        // Every stored record is marked read under the store's lock, so the badge starts hidden.
        synchronized (store) {
            for (Map<String, Object> record : store.list("messageRecords")) {
                record.put("read", true);
            }
        }
        MainActivity_ main = login();
        BadgeView badge = badge(main.getWindow().getDecorView());
        assertEquals(View.GONE, badge.getVisibility());

        // The record is added before the push, so any counts fetched after it include the new
        // message.
        addMessage(2, 3, "GPS10002 已离线");
        push("3", "GPS10002 已离线");
        Notification shown = shadowOf(notifications).getNotification(0);
        assertNotNull(shown);
        // The notification must name a registered channel, which Android 8 and later require for
        // notifications to show.
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        // Tapping the notification opens the message center.
        assertEquals(MessageActivity_.class.getName(), opens.getComponent().getClassName());
        assertTrue(MyApplication_.getInstance().pref().hasNewMsg().get());
        assertEquals(View.VISIBLE, badge.getVisibility());

        main.findViewById(R.id.toolbar_title_message).performClick();
        MessageActivity_ messages = followStarted();
        waitUntil(() -> "1".equals(text(messages, R.id.gps_offline_unread)));
        messages.findViewById(R.id.gps_offline).performClick();
        LongStayListMessageActivity_ offline = followStarted();
        // Marking the offline category read clears the only unread record.
        offline.findViewById(R.id.makeread).performClick();
        confirm();
        waitUntil(() -> ((ListView) offline.findViewById(R.id.list_view)).getAdapter().getCount() > 0
                && "".equals(rowText(offline.findViewById(R.id.list_view), 0, R.id.message_unread)));
        offline.finish();
        main.findViewById(R.id.toolbar_title_message).performClick();
        followStarted();
        waitUntil(() -> badge.getVisibility() != View.VISIBLE);
        // Unread counts asked for before the next message must not answer after it.
        waitForBackgroundWork();
        // Once the messages are read, the notification is gone and the new-message flag is
        // cleared.
        assertNull(shadowOf(notifications).getNotification(0));
        assertFalse(MyApplication_.getInstance().pref().hasNewMsg().get());

        addMessage(5, 3, "GPS10005 已离线");
        push("3", "GPS10005 已离线");
        // A second push after the counts have settled shows the badge again.
        assertEquals(View.VISIBLE, badge.getVisibility());

        GpsOffineMessageActivity_ list = launch(new Intent(app, GpsOffineMessageActivity_.class));
        ListView rows = list.findViewById(R.id.list_view);
        waitUntil(() -> rows.getAdapter().getCount() > 0);
        // The newest offline message heads the offline list.
        assertEquals("GPS10005 已离线", rowText(rows, 0, R.id.tv_message_content));
    }
}
