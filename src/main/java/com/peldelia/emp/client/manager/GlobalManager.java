package com.peldelia.emp.client.manager;

public class GlobalManager {

    /**
     * 应用URL, built and cached by ClientConfig.getAppUrl()
     */
    public static String app_Url = null;
}
