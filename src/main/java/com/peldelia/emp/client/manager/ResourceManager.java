package com.peldelia.emp.client.manager;

import android.os.Environment;

import java.io.File;

/**
 * 客户端在外部存储中的目录
 */
public class ResourceManager {

    public static String getClientDir() {
        return Environment.getExternalStorageDirectory() + File.separator + "peldelia"
            + File.separator;
    }

    /**
     * @return 已安装应用的目录, one folder per appId with its pages under src
     */
    public static String getInstAppDir() {
        return getClientDir() + "apps" + File.separator;
    }

    /**
     * @return the page's file in the installed app's src folder; the receiver compares it with
     *         the top page's
     */
    public static String getAppPagePath(String appId, String url) {
        return getInstAppDir() + appId + File.separator + "src" + convertHtmlFileName(url);
    }

    /**
     * @return the page's file name under src, beginning with a separator
     */
    public static String convertHtmlFileName(String url) {
        String fileName = url.replace('/', File.separatorChar);
        return fileName.startsWith(File.separator) ? fileName : File.separator + fileName;
    }
}
