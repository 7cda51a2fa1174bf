/*
 * Looks up resource ids by name and type in the app's own package, using the context saved by
 * VolleySingleton.initialize; each public method fixes the type. getIdentifier returns 0 when
 * nothing matches, so a wrong name yields 0 rather than an exception.
 */
package com.daldara.game.common.util;

import android.content.Context;

import com.daldara.game.common.VolleySingleton;

/**
 * 按名称查找应用资源 id（应用上下文来自 VolleySingleton.initialize）
 */
public class UtilResources {

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getStyleId(String name) {
        return getIdentifier(name, "style");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    private static int getIdentifier(String name, String type) {
        // Throws NullPointerException if VolleySingleton.initialize has not run.
        Context context = VolleySingleton.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
