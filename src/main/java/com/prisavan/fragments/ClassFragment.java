/*
 * Page titled "班级"; its ad request uses page type "18".
 */
package com.prisavan.fragments;

public class ClassFragment extends PageFragment {

    public ClassFragment() {
        super("班级", "18");
    }
}
