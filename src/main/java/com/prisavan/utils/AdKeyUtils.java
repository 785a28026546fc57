/*
 * Maps numeric page-type strings to tab label names, using a table built once from the order of
 * KEYS.
 */
package com.prisavan.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告页面类型与标签名称的对应
 */
public class AdKeyUtils {
    private static final String[] KEYS = {"首页", "考点练习", "历年真题", "模拟测试", "每日一练", "考前押题", "高频题库",
            "章节课", "精选", "我的", "推广中心", "题库", "热卖", "学习", "发现", "0元课", "干货", "上课", "练习"};
    private static final Map<String, String> TABLE = new HashMap<>();

    static {
        // 页面类型从1开始依次对应
        for (int i = 0; i < KEYS.length; i++) {
            // For example, i = 0 stores "1" for 首页, and the last of the 19 keys is stored under
            // "19".
            TABLE.put(String.valueOf(i + 1), KEYS[i]);
        }
    }

    /**
     * 页面类型转为标签名称，未知类型原样返回
     */
    public static String toKey(String pageType) {
        String key = TABLE.get(pageType);
        // Unknown types fall back to the input itself, so "9528" returns "9528".
        return key == null ? pageType : key;
    }
}
