/*
 * Page titled "首页"; its ad request uses page type "1".
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

public class HomeFragmentTwo extends PageFragment {

    public HomeFragmentTwo() {
        super("首页", "1");
    }
}
