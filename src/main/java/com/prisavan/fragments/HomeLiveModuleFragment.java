package com.prisavan.fragments;

import com.prisavan.fragments.PageFragment;

public class HomeLiveModuleFragment extends PageFragment {

    public HomeLiveModuleFragment() {
        super("直播", null);
    }
}
