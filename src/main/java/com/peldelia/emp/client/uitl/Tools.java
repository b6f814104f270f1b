/*
 * Small shared helpers: a null-or-empty string test and a check of whether this app's process runs
 * in the foreground.
 */
package com.peldelia.emp.client.uitl;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Tools {

    /**
     * @return true for null or ""
     */
    public static boolean isStrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 应用进程是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
            activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        // Only the first process named like the package counts, and it is foreground only at
        // IMPORTANCE_FOREGROUND. A cached or background importance, a null list or no match all
        // give false.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
