/*
 * Page titled "直播"; a null page type means no ad request.
 */
package com.prisavan.fragments;

public class HomeLiveModuleFragment extends PageFragment {

    public HomeLiveModuleFragment() {
        super("直播", null);
    }
}
