package net.quarora.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写指定名称的 SharedPreferences（MODE_PRIVATE）
 */
public class SPUtils {

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return sp(context, name).getString(key, defValue);
    }

    public static boolean putString(Context context, String name, String key, String value) {
        return sp(context, name).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return sp(context, name).getBoolean(key, defValue);
    }

    public static boolean putBoolean(Context context, String name, String key, boolean value) {
        return sp(context, name).edit().putBoolean(key, value).commit();
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        return sp(context, name).getLong(key, defValue);
    }

    public static boolean contains(Context context, String name, String key) {
        return sp(context, name).contains(key);
    }

    public static boolean clear(Context context, String name) {
        return sp(context, name).edit().clear().commit();
    }
}
