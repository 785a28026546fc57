/*
 * Gson model of an ad list: each entry holds id, title, image, target page id, url and page type
 * strings, exposed read-only through getters.
 */
package com.prisavan.bean;

import java.util.List;

/**
 * 广告列表
 */
public class ADMData {
    /**
     * Left null by Gson when the response has no "list" field.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String title;
        private String img;
        private String pageId;
        private String url;
        private String pageType;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getPageId() {
            return pageId;
        }

        public String getUrl() {
            return url;
        }

        public String getPageType() {
            return pageType;
        }
    }
}
