/*
 * Exercises JpushReceiver through real broadcasts delivered by Robolectric. The tests check five
 * things: the registration id is saved into the client config, a custom message is rebroadcast and
 * notified, MsgConfig.notifyType and the current top page decide whether a notification is posted,
 * an opened notification starts JPushMsgActivity, and other actions are logged. Tests share the
 * process-wide top page, the message database and a static message id counter.
 */
package com.peldelia.emp.client.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.activitys.JPushMsgActivity;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The counter is static and incremented on each send, so every message gets a new id. The
     * receiver's notification is found by this id cast to int.
     */
    private static long msgId = 100;

    /**
     * The top page lives in AppManager's static App, so it must be reset, or an opened page would
     * change the next test's notify rules.
     */
    @After
    public void noTopPage() {
        AppManager.getApp().setTop(null);
    }

    /** Sends the push SDK's broadcast to the receivers that the manifest registers. */
    private void send(String action, String msgType, String message) {
        Intent intent = new Intent(action)
            .putExtra(JPushInterface.EXTRA_MESSAGE, message)
            .putExtra(JPushInterface.EXTRA_TITLE, "标题")
            .putExtra(JPushInterface.EXTRA_MSG_ID, String.valueOf(++msgId));
        // Without a type, no EXTRA_EXTRA is sent at all.
        if (msgType != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"" + msgType + "\"}");
        }
        app.sendBroadcast(intent);
        // Runs the queued receiver call on the main looper before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts the message and reports whether a notification went out for it 10 s later. */
    private boolean notifies(String msgType) {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        int before = shadowOf(nm).size();
        send(JPushInterface.ACTION_MESSAGE_RECEIVED, msgType, "内容 " + msgType);
        // Idling eleven seconds of fake time runs work posted with a delay, so a notification that
        // comes about ten seconds later is counted. Exactly one new notification means the message
        // notified.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        return shadowOf(nm).size() == before + 1;
    }

    private static void putConfig(Context context, String type, String url, String notifyType) {
        // Opening and closing DBAdapter first lets its helper create the table. The row is then
        // inserted through plain SQLite, with appId always "app1". A second row of the same type
        // is not added, since msgType is the primary key.
        DBAdapter adapter = new DBAdapter(context);
        adapter.open();
        adapter.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
            context.getDatabasePath(DBAdapter.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("msgType", type);
        values.put("appId", "app1");
        values.put("url", url);
        values.put("notifyType", notifyType);
        db.insert(DBAdapter.TABLE_MSG_CONFIG, null, values);
        db.close();
    }

    private JPushMsgActivity openNotification(String msgType) {
        send(JPushInterface.ACTION_NOTIFICATION_OPENED, msgType, "内容");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JPushMsgActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric records the started intent without running it, so the activity is built from
        // that intent here.
        return Robolectric.buildActivity(JPushMsgActivity.class, started).setup().get();
    }

    @Test
    public void registrationSavesTheTokenForTheNextInit() {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
            .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42"));
        shadowOf(Looper.getMainLooper()).idle();
        // Reading the token back through init shows it reached the properties file, not just
        // memory.
        ConfigManager.init();
        assertEquals("reg-42", ConfigManager.getClientConfig().getNotifyToken());
        assertEquals("false", ConfigManager.getClientConfig().getVerifyMode());
    }

    @Test
    public void customMessageIsRebroadcastAndNotifiedWithoutConfig() {
        // "order" has no config row, yet it still notifies.
        assertTrue(notifies("order"));
        Intent rebroadcast = null;
        // The last matching broadcast is kept, which is the one for this message.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.peldelia.mobile.msg.broadcast".equals(intent.getAction())) {
                rebroadcast = intent;
            }
        }
        assertEquals("order", rebroadcast.getStringExtra("type"));
        JSONObject args = JSONObject.parseObject(rebroadcast.getStringExtra("args"));
        assertEquals("内容 order", args.getString("content"));
        assertEquals(String.valueOf(msgId), args.getString("msgID"));
        // The notification id is the message id, so it can be looked up directly.
        Notification notification =
            shadowOf(app.getSystemService(NotificationManager.class)).getNotification((int) msgId);
        assertEquals("标题", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("内容 order", notification.extras.getString(Notification.EXTRA_TEXT));
        // A message with no body is not shown.
        send(JPushInterface.ACTION_MESSAGE_RECEIVED, null, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The empty message got the next id, and no notification exists under it.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class))
            .getNotification((int) msgId));
    }

    @Test
    public void notifyTypeRulesDecide() {
        putConfig(app, "never", "never.html", "0");
        putConfig(app, "samePage", "page.html", "2");
        putConfig(app, "otherPage", "other.html", "2");
        putConfig(app, "background", "bg.html", "3");
        putConfig(app, "always", "page.html", "1");

        // No page on top: the app counts as not started, so even "0" notifies.
        assertTrue(notifies("never"));

        // From here on, samePage's page.html is the top page.
        openNotification("samePage");
        assertFalse(notifies("never"));
        // Type "2" stays silent while its own page is on top, but otherPage's "2" notifies.
        // "always" uses the same page.html with type "1" and still notifies.
        assertFalse(notifies("samePage"));
        assertTrue(notifies("otherPage"));
        assertTrue(notifies("always"));
        // Type "3" stays silent until the app's process is reported below as not in the
        // foreground.
        assertFalse(notifies("background"));

        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
            app.getPackageName(), android.os.Process.myPid(), null);
        // IMPORTANCE_CACHED is not IMPORTANCE_FOREGROUND, so Tools.isAppOnForeground gives false
        // for this process.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        List<ActivityManager.RunningAppProcessInfo> processes = Collections.singletonList(info);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);
        assertTrue(notifies("background"));
    }

    @Test
    public void openedNotificationShowsTheConfiguredPageAsTop() {
        putConfig(app, "order", "orders/list.html", "1");
        JPushMsgActivity page = openNotification("order");
        // orders/list.html under appId app1 resolves to app1/src/orders/list.html in the installed
        // apps folder.
        String expected = ResourceManager.getInstAppDir()
            + "app1/src/orders/list.html";
        assertEquals(expected, page.getPageUrl());
        // setContentView made the WebView the only child of the content frame, so child 0 is the
        // WebView.
        assertEquals("file://" + expected,
            shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0))
                .getLastLoadedUrl());
        assertSame(page, AppManager.getApp().getTop());

        // A type with no config has no page: the screen closes and is not the top.
        JPushMsgActivity none = openNotification("unknown");
        // "unknown" has no config, so the screen finishes in onCreate before setTop, and the
        // earlier page stays on top.
        assertTrue(none.isFinishing());
        assertSame(page, AppManager.getApp().getTop());
    }

    @Test
    public void otherActionsAreLogged() {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE)
            .putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        shadowOf(Looper.getMainLooper()).idle();
        boolean logged = false;
        // The tag matches JPushMsgActivity's TAG, and the warning must end with the connection
        // state from the extra.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Peldelia_JPush")) {
            logged |= item.type == Log.WARN && item.msg.endsWith("connected state change to true");
        }
        assertTrue(logged);
    }
}
