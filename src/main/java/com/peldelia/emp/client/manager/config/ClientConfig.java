/*
 * Holds the client's settings as plain strings, each read and written through its own getter and
 * setter, and builds the application server base URL from three of them. Numeric and flag values
 * such as ports, cache sizes and page size stay strings, so callers parse them themselves.
 * getAppUrl builds the URL once and keeps it in GlobalManager.app_Url, which every later call
 * returns; changing the address, port or name afterwards has no effect on it while that shared
 * field is non-empty. Server certificate verification is the one setting with a non-null default,
 * and hasVerifyServer turns it into a boolean.
 */
package com.peldelia.emp.client.manager.config;

import com.peldelia.emp.client.manager.GlobalManager;
import com.peldelia.emp.client.uitl.Tools;

/**
 * Setters store values as given with no checks, so null or malformed strings reach whatever reads
 * them.
 */
public class ClientConfig {

	/*
	 * 客户端版本
	 */
	private String clientversion = null;
	
	/*
	 * 客户端构建版本
	 */
	private String buildversion = null;

	/*
	 * 设置屏幕横竖屏显示模式
	 */
	private String orientation = null;
	
	/*
	 * APP主题样式对应的资源名称
	 */
	private String theme = null;

	/*
	 * 设置内存中最多缓存的图片数目
	 */
	private String maxImageCache = null;
	
	/*
	 * 设置内存中图片的最大缓存时间（秒）
	 */
	private String maxImageCacheTime = null;

	/*
	 * 用于接收推送消息的token
	 */
	private String notifyToken = null;

	/*
	 * 页面进入动画名称
	 */
	private String pageEffectIn = null;

	/*
	 * 页面退出动画名称
	 */
	private String pageEffectOut = null;

	/*
	 * 应用服务器IP地址
	 */
	private String appServerAddress = null;

	/*
	 * 应用服务器端口
	 */
	private String appServerPort = null;

	/*
	 * 应用服务器安全端口
	 */
	private String appServerSecurityPort = null;

	/*
	 * 应用服务器安全协议 https/http
	 */
	private String appServerSecurityMode = null;

	/*
	 * 推送服务器IP地址
	 */
	private String messageServerAddress = null;

	/*
	 * 推送服务器端口
	 */
	private String messageServerPort = null;

	/*
	 * 应用名称
	 */
	private String appServerName = null;

	/*
	 * 调试服务地址
	 */
	private String debugServerUrl = null;

	/*
	 * 客户端是否工作在调试模式
	 */
	private String debugMode = null;

	/*
	 * 应用服务入口页面.应用启动默认启动的页面的URL
	 */
	private String entryPage = null;

	/*
	 * 应用的ID
	 */
	private String entryAppId = null;
	
	/*
	 * 应用的启动图片
	 */
	private String entryImage = null;

	/*
	 * 验证服务器证书
	 */
	private String verifyServer = "false";

	/*
	 * 客户端证书:含私钥
	 */
	private String clientCertificateFile = null;

	/*
	 * 客户端证书密码
	 */
	private String clientAuthPassword = null;

	/*
	 * 数据请求流水号 
	 */
	private String seqId = null;
	
	/*
	 * 数据请求每页数据大小
	 */
	private String pageSize = null;
	
	/*
	 * 是否显示系统状态栏
	 */
	private String showStatusBar = null;
	
	/*
	 * 是否显示沉浸式状态栏
	 */
	private String immersiveStatusBar = null;
	
	/**
	 * 是否启用js调试器
	 */
	private String jsDebugEnable = null;
	
	/**
	 * 日志等级
	 */
	private String logLevel = null;
	
	private String UMSAgentServerAddress = null;
	/** 解析push消息的appkey **/
	private String UMSAppKey=null;
	private String WXSecret = null;
	
	
	public String getEntryImage() {
		return entryImage;
	}

	public void setEntryImage(String entryImage) {
		this.entryImage = entryImage;
	}

	public String getImmersiveStatusBar() {
		return immersiveStatusBar;
	}

	public void setImmersiveStatusBar(String immersiveStatusBar) {
		this.immersiveStatusBar = immersiveStatusBar;
	}

	public String getBuildversion() {
		return buildversion;
	}

	public void setBuildversion(String buildversion) {
		this.buildversion = buildversion;
	}

	public String getShowStatusBar() {
		return showStatusBar;
	}

	public void setShowStatusBar(String showStatusBar) {
		this.showStatusBar = showStatusBar;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	/**
	 * The value is stored unchanged even though the parameter is named as a URL; nothing here
	 * checks its form.
	 */
	public void setUMSAgentServerAddress(String agentServerURL) {
		this.UMSAgentServerAddress = agentServerURL;
	}

	public String getUMSAgentServerAddress() {
		return UMSAgentServerAddress;
	}

	public String getUMSAppKey(){
		return UMSAppKey;
	}

	public void setUMSAppKey(String value) {
		this.UMSAppKey = value;
	}

	public void setWXSecret(String value) {
		this.WXSecret = value;
	}

	public String getWXSecret() {
		return this.WXSecret;
	}

	public String getClientversion() {
		return clientversion;
	}

	public void setClientversion(String clientversion) {
		this.clientversion = clientversion;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getMaxImageCache() {
		return maxImageCache;
	}

	public void setMaxImageCache(String maxImageCache) {
		this.maxImageCache = maxImageCache;
	}

	// 以下为setter getter方法
	public String getNotifyToken() {
		return notifyToken;
	}

	/**
	 * The push receiver below sets this to the registration ID delivered by the push library, then
	 * calls ConfigManager.saveClientConfig to store it with the rest of the config.
	 */
	public void setNotifyToken(String notifyToken) {
		this.notifyToken = notifyToken;
	}

	public String getPageEffectIn() {
		return pageEffectIn;
	}

	public void setPageEffectIn(String pageEffectIn) {
		this.pageEffectIn = pageEffectIn;
	}

	public String getPageEffectOut() {
		return pageEffectOut;
	}

	public void setPageEffectOut(String pageEffectOut) {
		this.pageEffectOut = pageEffectOut;
	}

	public String getAppServerAddress() {
		return appServerAddress;
	}

	/**
	 * Changing the address after getAppUrl has run does not change the URL it returns while
	 * GlobalManager.app_Url stays non-empty; the same holds for the port and the name.
	 */
	public void setAppServerAddress(String appServerAddress) {
		this.appServerAddress = appServerAddress;
	}

	public String getAppServerPort() {
		return appServerPort;
	}

	/**
	 * Kept as a string; getAppUrl appends it after a colon only when it is non-empty.
	 */
	public void setAppServerPort(String appServerPort) {
		this.appServerPort = appServerPort;
	}

	public String getAppServerSecurityPort() {
		return appServerSecurityPort;
	}

	public void setAppServerSecurityPort(String appServerSecurityPort) {
		this.appServerSecurityPort = appServerSecurityPort;
	}

	public String getAppServerSecurityMode() {
		return appServerSecurityMode;
	}

	public void setAppServerSecurityMode(String appServerSecurityMode) {
		this.appServerSecurityMode = appServerSecurityMode;
	}

	public String getMessageServerAddress() {
		return messageServerAddress;
	}

	public void setMessageServerAddress(String tcpServerAddress) {
		this.messageServerAddress = tcpServerAddress;
	}

	public String getMessageServerPort() {
		return messageServerPort;
	}

	public void setMessageServerPort(String tcpServerPort) {
		this.messageServerPort = tcpServerPort;
	}

	public String getAppServerName() {
		return appServerName;
	}

	/**
	 * getAppUrl appends this after a slash as a path segment when it is non-empty.
	 */
	public void setAppServerName(String appServerName) {
		this.appServerName = appServerName;
	}

	public String getEntryPage() {
		return entryPage;
	}

	public void setEntryPage(String entryPage) {
		this.entryPage = entryPage;
	}

	public String getEntryAppId() {
		return entryAppId;
	}

	public void setEntryAppId(String entryAppId) {
		this.entryAppId = entryAppId;
	}

	public String getSeqId() {
		return seqId;
	}

	public void setSeqId(String seqId) {
		this.seqId = seqId;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getJsDebugEnable() {
		return jsDebugEnable;
	}

	public void setJsDebugEnable(String jsDebugEnable) {
		this.jsDebugEnable = jsDebugEnable;
	}
	

	public String getMaxImageCacheTime() {
		return maxImageCacheTime;
	}

	public void setMaxImageCacheTime(String maxImageCacheTime) {
		this.maxImageCacheTime = maxImageCacheTime;
	}

	/**
	 * 获取应用URL
	 * 
	 * @return
	 */
	public String getAppUrl() {
		// The cache check comes first, so the URL is computed only while GlobalManager.app_Url is
		// empty, and afterwards every call returns the stored value.
		if (Tools.isStrEmpty(GlobalManager.app_Url)) {
			String protocol = "http://";
			String server = getAppServerAddress();
			String appName = getAppServerName();
			String url = protocol + server;
			// 如果地址加了http标识，则认为有完整地址，不添加协议
			String port = getAppServerPort();
			// The address must be set before the first call, because startsWith is called on it.
			// Any address beginning with "http", including "https", replaces the default prefix,
			// so the protocol is not doubled.
			if (server.startsWith("http")) {
				url = server;
			}
			url += Tools.isStrEmpty(port) ? "" : (":" + port);
			// GlobalManager.app_Url is reached through the class name, so the result is shared by
			// all ClientConfig instances, and a second instance with other settings still gets
			// this URL.
			GlobalManager.app_Url = url
					+ (Tools.isStrEmpty(appName) ? "" : ("/" + appName));
		}
		return GlobalManager.app_Url;
	}

	public String getDebugMode() {
		return debugMode;
	}

	public void setDebugMode(String debugMode) {
		this.debugMode = debugMode;
	}

	public String getDebugServerUrl() {
		return debugServerUrl;
	}

	public void setDebugServerUrl(String debugServerUrl) {
		this.debugServerUrl = debugServerUrl;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getVerifyMode() {
		// Normalises the stored setting to exactly "true" or "false": for example "TRUE" gives
		// "true", while "yes" or null gives "false".
		return String.valueOf(hasVerifyServer());
	}

	public boolean hasVerifyServer() {
		// Boolean.valueOf is true only for "true" ignoring case, so the default "false", null and
		// any other text all yield false.
		return Boolean.valueOf(this.verifyServer);
	}

	public void setVerifyServer(String verifyServer) {
		this.verifyServer = verifyServer;
	}

	public String getClientCertificateFile() {
		return clientCertificateFile;
	}

	public void setClientCertificateFile(String clientCertificateFile) {
		this.clientCertificateFile = clientCertificateFile;
	}

	public String getClientAuthPassword() {
		return clientAuthPassword;
	}

	public void setClientAuthPassword(String clientAuthPassword) {
		this.clientAuthPassword = clientAuthPassword;
	}

}
