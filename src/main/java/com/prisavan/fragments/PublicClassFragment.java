package com.prisavan.fragments;

import com.prisavan.fragments.PageFragment;

public class PublicClassFragment extends PageFragment {

    public PublicClassFragment() {
        super("公开课", null);
    }
}
