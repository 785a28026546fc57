/*
 * Page titled "练习"; its ad request uses page type "19".
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.PageFragment;

public class ModuleHomeFragment1 extends PageFragment {

    public ModuleHomeFragment1() {
        super("练习", "19");
    }
}
