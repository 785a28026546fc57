package com.prisavan.fragments;

import com.prisavan.fragments.PageFragment;

public class BkktMyFragment extends PageFragment {

    public BkktMyFragment() {
        super("我的", "10");
    }
}
