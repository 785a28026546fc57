/*
 * Page titled "我的班级"; null page type, so no ad request.
 */
package com.prisavan.fragments;

public class MyClassFragment extends PageFragment {

    public MyClassFragment() {
        super("我的班级", null);
    }
}
