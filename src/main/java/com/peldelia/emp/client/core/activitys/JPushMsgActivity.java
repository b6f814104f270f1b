/*
 * Opens the page configured for a pushed message's type. onCreate reads msgType from the intent's
 * push extras and looks up its MsgConfig through DBAdapter. When there is no config or no URL, the
 * screen finishes at once. Otherwise it loads the page file into a full-screen WebView and records
 * itself as AppManager's top page. onDestroy clears that record only if it still points here.
 */
package com.peldelia.emp.client.core.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.core.component.db.MsgConfig;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.receivers.JpushReceiver;
import com.peldelia.emp.client.uitl.Tools;

/**
 * Opened from a push notification: shows the page that the message type's config names. While it
 * is open it is the app's top page.
 */
public class JPushMsgActivity extends Activity {
    private static final String TAG = "Peldelia_JPush";

    private String pageUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        JSONObject extraObject = bundle == null ? null : JpushReceiver.getJPushExtraObject(bundle);
        String msgType = extraObject == null ? null : extraObject.getString("msgType");
        MsgConfig cfg = null;
        // An empty or missing type skips the database, so cfg stays null and the screen closes
        // below.
        if (!Tools.isStrEmpty(msgType)) {
            DBAdapter dbAdapter = new DBAdapter(this);
            dbAdapter.open();
            cfg = dbAdapter.getOneConfig(msgType);
            dbAdapter.close();
        }
        if (cfg == null || Tools.isStrEmpty(cfg.getUrl())) {
            Log.w(TAG, "消息类型" + msgType + "没有可显示的页面");
            finish();
            return;
        }

        // Example: appId "app1" and url "orders/list.html" give the installed apps folder plus
        // app1/src/orders/list.html.
        this.pageUrl = ResourceManager.getAppPagePath(cfg.getAppId(), cfg.getUrl());
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file://" + this.pageUrl);
        // This is set last, so a screen that finished above never becomes the top page.
        AppManager.getApp().setTop(this);
    }

    @Override
    protected void onDestroy() {
        // Another of these screens may have become top since then; clearing only this one's own
        // entry keeps that newer page recorded.
        if (AppManager.getApp().getTop() == this) {
            AppManager.getApp().setTop(null);
        }
        super.onDestroy();
    }

    public String getPageUrl() {
        return this.pageUrl;
    }
}
