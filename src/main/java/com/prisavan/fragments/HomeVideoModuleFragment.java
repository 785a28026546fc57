/*
 * Page titled "视频课"; its ad request uses page type "8".
 */
package com.prisavan.fragments;

public class HomeVideoModuleFragment extends PageFragment {

    public HomeVideoModuleFragment() {
        super("视频课", "8");
    }
}
