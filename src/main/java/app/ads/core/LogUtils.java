package app.ads.core;

import android.util.Log;

/**
 * 日志工具类
 * 统一管理应用日志输出
 */
public final class LogUtils {
    
    /**
     * 信息日志输出
     * 
     * @param prefix 日志前缀
     * @param message 日志消息
     * @param content 日志标签
     */
    public static void logInfo(String prefix, String message, String content) {
        // The third argument is the tag; prefix and message join with no separator.
        Log.i(content, prefix + message);
    }

    /**
     * Logs a message followed by a flag's value, e.g. whether an ad may show.
     */
    public static void logWithFlag(String message, boolean flag, String tag) {
        // flag prints as true or false right after message, e.g. "show: true".
        Log.i(tag, message + flag);
    }
}
