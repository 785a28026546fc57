/*
 * Banner page data with public fields, read directly by JumpParam.
 */
package com.prisavan.bean;

/**
 * 轮播图的一页
 */
public class ViewPagerBanner {
    public String id;
    public String title;
    public String img;
    public String pageId;
    public String url;
}
