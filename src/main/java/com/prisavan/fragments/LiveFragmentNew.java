package com.prisavan.fragments;

import com.prisavan.fragments.PageFragment;

public class LiveFragmentNew extends PageFragment {

    public LiveFragmentNew() {
        super("直播", null);
    }
}
