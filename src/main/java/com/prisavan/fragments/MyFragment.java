/*
 * Page titled "我的"; its ad request uses page type "10".
 */
package com.prisavan.fragments;

public class MyFragment extends PageFragment {

    public MyFragment() {
        super("我的", "10");
    }
}
