/*
 * Page titled "首页"; its ad request uses page type "1".
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

public class FindFragment extends PageFragment {

    public FindFragment() {
        super("首页", "1");
    }
}
