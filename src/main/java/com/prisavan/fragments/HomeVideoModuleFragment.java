package com.prisavan.fragments;

import com.prisavan.fragments.PageFragment;

public class HomeVideoModuleFragment extends PageFragment {

    public HomeVideoModuleFragment() {
        super("视频课", "8");
    }
}
