/*
 * Page titled "我的"; its ad request uses page type "10".
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.PageFragment;

public class MineFragment extends PageFragment {

    public MineFragment() {
        super("我的", "10");
    }
}
