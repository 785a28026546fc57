/*
 * Page titled "我的"; its ad request uses page type "10".
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

public class MyBKTKFragment extends PageFragment {

    public MyBKTKFragment() {
        super("我的", "10");
    }
}
