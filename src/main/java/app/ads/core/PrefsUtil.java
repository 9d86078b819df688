package app.ads.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirizo.probemaster.base.ProbeApplication;

/**
 * SharedPreferences工具类
 * 提供键值对存储和读取功能
 */
public class PrefsUtil {

    /**
     * 获取SharedPreferences实例
     *
     * @return SharedPreferences实例
     */
    public static SharedPreferences getPrefs() {
        // Needs AdCache's context set to the ProbeApplication first; the file is private to the
        // app.
        return ((ProbeApplication) AdCache.getInstance().context).getSharedPreferences("probe_master", Context.MODE_PRIVATE);
    }

    /**
     * 存储键值对数据，无法识别的类型按字符串存储
     *
     * @param key 键
     * @param value 值
     */
    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types are stored as text, e.g. a Double 1.5 becomes "1.5" and must be read
            // with getString. A null value removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 获取长整型数据
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 长整型值
     */
    public static long getLong(String key, long defaultValue) {
        // A value stored as Integer by putValue is not read back here; SharedPreferences throws
        // ClassCastException.
        return getPrefs().getLong(key, defaultValue);
    }

    /**
     * 获取布尔型数据
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 布尔型值
     */
    public static boolean getBoolean(String key, Boolean defaultValue) {
        // A null default throws NullPointerException when unboxed.
        return getPrefs().getBoolean(key, defaultValue);
    }

    /**
     * 获取字符串数据
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 字符串值
     */
    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

}
