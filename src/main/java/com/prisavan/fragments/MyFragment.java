package com.prisavan.fragments;

import com.prisavan.fragments.PageFragment;

public class MyFragment extends PageFragment {

    public MyFragment() {
        super("我的", "10");
    }
}
