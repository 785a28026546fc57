/*
 * Holds a jump target taken from a banner, with its page id and URL copied at construction.
 */
package com.prisavan.bean;

/**
 * 跳转参数：目标页面id或网址
 */
public class JumpParam {
    private String pageId;
    private String url;

    public JumpParam(ViewPagerBanner banner) {
        pageId = banner.pageId;
        url = banner.url;
    }

    public String getPageId() {
        return pageId;
    }

    public String getUrl() {
        return url;
    }
}
