/*
 * Page titled "精选"; its ad request uses page type "9".
 */
package com.prisavan.fragments;

public class FeaturedCourseFragment extends PageFragment {

    public FeaturedCourseFragment() {
        super("精选", "9");
    }
}
