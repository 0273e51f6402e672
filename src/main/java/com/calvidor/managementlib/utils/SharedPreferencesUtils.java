/*
 * Reads and writes the "nethospital_shared" preferences file, choosing the typed getter or setter
 * by the runtime type of the value or default. Values of other types are stored as strings, so
 * they come back only through the string path.
 */
package com.calvidor.managementlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置读写，值的类型按传入的值或默认值区分（String、Integer、Boolean、Float、Long）。
 * hxsdklib 的 SharedPreferencesUtils 继承本类，两者读写同一文件（如 "IMAPI"）。
 */
public class SharedPreferencesUtils {

    public static final String FILE_NAME = "nethospital_shared";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，其他类型按 toString() 存为字符串
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (object == null || object instanceof String) {
            // The platform treats putString with a null value as removing the key.
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Example: a Double 1.5 is stored as the string "1.5" and can only be read back with a
            // String or null default.
            editor.putString(key, String.valueOf(object));
        }
        editor.commit();
    }

    /**
     * 读取数据，类型与默认值相同；默认值为 null 时按字符串读
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getPreferences(context);
        // The stored type must match the default's type; a value stored as Long and read with an
        // Integer default throws ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any default that is not one of the four types is turned into its string form before the
        // lookup.
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }

    /**
     * 删除数据
     */
    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).commit();
    }
}
