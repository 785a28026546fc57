package com.prisavan.fragments;

import com.prisavan.fragments.PageFragment;

public class HomeMicroClassFragment extends PageFragment {

    public HomeMicroClassFragment() {
        super("0元课", "16");
    }
}
