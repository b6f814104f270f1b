/*
 * Stand-in for the push SDK's JPushLocalNotification (no registry serves the Android SDK): the
 * notification that JpushReceiver fills in and JPushInterface.addLocalNotification posts.
 */
package cn.jpush.android.data;

/**
 * Unlike the SDK class, this stub has no getters for the builder id or extras, so nothing here
 * reads them back.
 */
public class JPushLocalNotification {

    private long builderId;
    private long broadcastTime;
    private String content;
    private String extras;
    private long notificationId;
    private String title;

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
