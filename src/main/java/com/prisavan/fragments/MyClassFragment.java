package com.prisavan.fragments;

import com.prisavan.fragments.PageFragment;

public class MyClassFragment extends PageFragment {

    public MyClassFragment() {
        super("我的班级", null);
    }
}
