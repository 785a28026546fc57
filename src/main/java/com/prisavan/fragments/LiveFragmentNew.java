/*
 * Page titled "直播"; null page type, so it requests no ads.
 */
package com.prisavan.fragments;

public class LiveFragmentNew extends PageFragment {

    public LiveFragmentNew() {
        super("直播", null);
    }
}
