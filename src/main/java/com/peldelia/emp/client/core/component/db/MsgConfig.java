package com.peldelia.emp.client.core.component.db;

/**
 * 消息类型配置: the app and page that a message type belongs to, and how it is notified
 */
public class MsgConfig {

    private String msgType;

    private String appId;

    private String url;

    /**
     * 通知类型: "0" 不通知, "2" 不在该页面时通知, "3" 应用在后台时通知, 其他 总是通知
     */
    private String notifyType;

    public MsgConfig(String msgType, String appId, String url, String notifyType) {
        this.msgType = msgType;
        this.appId = appId;
        this.url = url;
        this.notifyType = notifyType;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getUrl() {
        return this.url;
    }

    public String getNotifyType() {
        return this.notifyType;
    }

    @Override
    public String toString() {
        return "MsgConfig[msgType=" + this.msgType + ", appId=" + this.appId + ", url=" + this.url
            + ", notifyType=" + this.notifyType + "]";
    }
}
