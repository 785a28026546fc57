/*
 * Page titled "精选"; its ad request uses page type "9".
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.PageFragment;

public class FeaturedCourseOneFragment extends PageFragment {

    public FeaturedCourseOneFragment() {
        super("精选", "9");
    }
}
