package com.prisavan.fragments;

import com.prisavan.fragments.PageFragment;

public class ClassFragment extends PageFragment {

    public ClassFragment() {
        super("班级", "18");
    }
}
