package app.ads.core;

/**
 * 字符串工具类
 */
public final class StringUtils {

    /**
     * 拼接字符串
     * @param s1 字符串1
     * @param s2 字符串2
     * @param s3 字符串3
     * @param s4 字符串4
     * @param s5 字符串5
     * @return 拼接后的StringBuilder
     */
    public static StringBuilder concat(String s1, String s2, String s3, String s4, String s5) {
        // A null argument appends the text "null". Returned as a builder so callers can keep
        // appending.
        return new StringBuilder()
                .append(s1)
                .append(s2)
                .append(s3)
                .append(s4)
                .append(s5);
    }
}
