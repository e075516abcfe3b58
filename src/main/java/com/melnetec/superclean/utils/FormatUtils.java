package com.melnetec.superclean.utils;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 通用格式化工具类
 */
public class FormatUtils {

    /**
     * 格式化数量（不少于1万显示为xx.x万）
     * @param count 数量
     * @return 格式化后的字符串
     */
    public static String formatCount(long count) {
        if (count >= 10000) {
            // Rounds up to one decimal: 15001 gives 1.5001, shown as "1.6万".
            return BigDecimal.valueOf(count, 4).setScale(1, BigDecimal.ROUND_UP).floatValue() + "万";
        }
        return String.valueOf(count);
    }

    /**
     * 时间格式化：秒数->时分秒(11:55:55)
     * @param time 秒数
     * @return 格式化后的时间字符串
     */
    public static String formatDuration(int time) {
        // 3725 gives h=1, m=2, s=5, "01:02:05"; under an hour only "MM:SS".
        int h = time / 3600;
        int secondsLeft = time % 3600;
        int m = secondsLeft / 60;
        int s = secondsLeft % 60;
        if (h == 0) {
            return String.format(Locale.CANADA, "%02d:%02d", m, s);
        }
        return String.format(Locale.CANADA, "%02d:%02d:%02d", h, m, s);
    }

    /**
     * 在URL后面追加查询参数
     * 自动处理 "?" 和 "&" 的拼接
     * @param url 原始URL
     * @param param 要追加的参数（格式：key=value）
     * @return 拼接后的URL
     */
    public static String appendQueryParam(String url, String param) {
        // Any "?" counts, including one inside a fragment.
        if (url.contains("?")) {
            url = url + "&" + param;
        } else {
            url = url + "?" + param;
        }
        return url;
    }
}
