/*
 * Page titled "发现"; its ad request uses page type "15".
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

public class DiscoverFragment extends PageFragment {

    public DiscoverFragment() {
        super("发现", "15");
    }
}
