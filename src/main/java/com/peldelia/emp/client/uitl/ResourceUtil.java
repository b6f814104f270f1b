/*
 * Finds resource ids by name and type within the context's own package at run time, through
 * Resources.getIdentifier, which gives 0 when no resource of that name and type exists.
 */
package com.peldelia.emp.client.uitl;

import android.content.Context;

/**
 * 按名称查找应用包中的资源ID
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
