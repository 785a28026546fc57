/*
 * One tab bar entry; the int type is stored as a decimal string, so type 5 becomes "5" and
 * comparisons elsewhere use string equality.
 */
package com.prisavan.bean;

/**
 * 底部标签栏的一项
 */
public class MainBarList {
    private int icon;
    private String title;
    private String type;

    public MainBarList(int icon, String title, int type) {
        this.icon = icon;
        this.title = title;
        this.type = String.valueOf(type);
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
