/*
 * Page titled "我的"; its ad request uses page type "10".
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

public class MTowMineFragment extends PageFragment {

    public MTowMineFragment() {
        super("我的", "10");
    }
}
