package com.prisavan.fragments;

import com.prisavan.fragments.PageFragment;

public class FeaturedCourseFragment extends PageFragment {

    public FeaturedCourseFragment() {
        super("精选", "9");
    }
}
