/*
 * Page titled "我的"; its ad request uses page type "10".
 */
package com.prisavan.fragments;

public class BkktMyFragment extends PageFragment {

    public BkktMyFragment() {
        super("我的", "10");
    }
}
