/*
 * Handles broadcasts from the JPush library. Every intent is first forwarded to the app's own
 * broadcast with its message type and a JSON summary of its extras, and the intent's action then
 * decides the rest. A registration ID is stored as the notify token and saved; a custom message is
 * matched against a per-type config in the local database to decide whether to post a local
 * notification; an opened notification starts JPushMsgActivity; other actions are only logged. The
 * two static helpers read fields out of the extras bundle.
 */
package com.peldelia.emp.client.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.activitys.JPushMsgActivity;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.core.component.db.MsgConfig;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.Tools;

public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "Peldelia_JPush";

	// 自定义广播接收器
	@Override
	public void onReceive(Context context, Intent intent) {
		// The extras bundle is used without a null check here and in both helpers, so each intent
		// reaching this receiver is expected to carry extras.
		Bundle bundle = intent.getExtras();

        //获取消息扩展数据
        JSONObject extraObject = getJPushExtraObject(bundle);
        // The type is "" when the extras hold no extra JSON, and may be null when the JSON lacks a
        // msgType key.
        String msgType = extraObject == null?"":extraObject.getString("msgType");
        
        Log.d(TAG,"处理的消息类型为:" + msgType);

		//交给JS去处理
        Intent topPageIntent = new Intent("com.peldelia.mobile.msg.broadcast");
		topPageIntent.putExtra("type",msgType);
		topPageIntent.putExtra("args", getJPushExtraString(bundle));
		// Sent before the action is examined, so JavaScript listeners get every intent, including
		// registration and connection-change ones, not only messages.
		context.sendBroadcast(topPageIntent);

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			// Loads the config first if it has not been loaded, so the token is not set on a null
			// object; the save that follows writes the token out with the rest of the config.
			if (ConfigManager.getClientConfig() == null) {
				ConfigManager.init();
			}
			ConfigManager.getClientConfig().setNotifyToken(regId);
			ConfigManager.saveClientConfig(ConfigManager.getClientConfig());

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

			//消息类型配置信息，到数据库中查找
			MsgConfig cfg = null;
			// The lookup is skipped for an empty type, leaving cfg null so the message falls back
			// to a notification; the database is opened and closed around the single query.
			if(!Tools.isStrEmpty(msgType)) {
				DBAdapter dbAdapter = new DBAdapter(context);
				dbAdapter.open();
				cfg = dbAdapter.getOneConfig(msgType);
				dbAdapter.close();
			}
			if(cfg==null) {
				Log.w(TAG,"未初始化消息处理配置");
				showNotification(context,bundle);
			}else{
				Log.d(TAG,"根据消息类型查到的数据配置信息：" + cfg.toString());
				App app = AppManager.getApp();
				// No top page means no page is showing, so the message is posted as a notification
				// whatever its config says.
				if(app.getTop() == null) {
					Log.w(TAG,"应用未启动，通知栏翻转");
					showNotification(context,bundle);
				}else {
					String curPageURL = app.getTop().getPageUrl();
					String configURL = "";
					if (!Tools.isStrEmpty(cfg.getUrl())) {
						// configURL stays "" when the config has no URL, so the "2" rule below
						// then matches only a current page URL of "".
						configURL = ResourceManager.getAppPagePath(cfg.getAppId(), cfg.getUrl());
					}

					// 通知类型: "0" 不通知, "2" 不在该页面时通知, "3" 应用在后台时通知
					if ("3".equals(cfg.getNotifyType()) &&
							!Tools.isAppOnForeground(context)) {
						showNotification(context, bundle);
					} else if(!"0".equals(cfg.getNotifyType()) && !"3".equals(cfg.getNotifyType()) &&
							!(curPageURL.equals(configURL) && "2".equals(cfg.getNotifyType()))){
						showNotification(context, bundle);

					}
				}
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notificationId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			//通过JPushMsgActivity切换到相应的界面
			Intent it = new Intent(context, JPushMsgActivity.class);
			it.putExtras(bundle);
			// NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP closes
			// activities above an existing instance of JPushMsgActivity in the task.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(it);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 显示通知栏消息
	 * @param bundle
	 */
	private void showNotification(Context context,Bundle bundle){
		JPushLocalNotification ln = new JPushLocalNotification();
		// Re-posts the received message as a local notification scheduled ten seconds from now,
		// using builder 0.
		ln.setBuilderId(0);
		ln.setBroadcastTime(System.currentTimeMillis() + 10 * 1000);
		ln.setContent(bundle.getString(JPushInterface.EXTRA_MESSAGE));
		ln.setExtras(bundle.getString(JPushInterface.EXTRA_EXTRA));
		// The message ID doubles as the notification ID, so it must be a decimal number string;
		// Long.valueOf throws otherwise.
		ln.setNotificationId(Long.valueOf(bundle.getString(JPushInterface.EXTRA_MSG_ID)));
		ln.setTitle(bundle.getString(JPushInterface.EXTRA_TITLE));
		// A message with empty content is dropped without posting a notification.
		if(!Tools.isStrEmpty(ln.getContent())) {
			JPushInterface.addLocalNotification(context, ln);
		}

	}

    /**
     * 获取Extra内容的JSONObject对象
     * @param bundle
     * @return
     */

    public static JSONObject getJPushExtraObject(Bundle bundle) {
        JSONObject extraObject = null;
        // Only the EXTRA_EXTRA key matters; an empty value leaves the result null, and a value
        // that is not JSON makes fastjson's parseObject throw.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                extraObject = JSONObject.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                break;
            }
        }

        return extraObject;
    }


    /**
     * 将JPush消息组装成JSONString传给JS
     *
     * @param bundle
     * @return
     */
    public static String getJPushExtraString(Bundle bundle) {
        JSONObject jsObject = new JSONObject();

        // Keys fill four output fields; when both title keys or both content keys are present,
        // whichever the key set yields last wins, since Bundle key order is not defined. Example:
        // message "hi" with ID "7" gives {"content":"hi","msgID":"7"}.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_TITLE) || key.equals("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")) {
                jsObject.put("title", bundle.get(key));
            }
            if (key.equals(JPushInterface.EXTRA_MESSAGE) || key.equals("cn.jpush.android.ALERT")) {
                jsObject.put("content", bundle.get(key));
            }
            if (key.equals(JPushInterface.EXTRA_MSG_ID)) {
                jsObject.put("msgID", bundle.get(key));
            }
            if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // The extra is passed on as the bundle's value without parsing, so JavaScript
                // receives JSON text nested inside the JSON.
                jsObject.put("extra", bundle.get(key));
            }
        }

        return jsObject.toJSONString();
    }

}
