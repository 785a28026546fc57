/*
 * Page titled "上课"; its ad request uses page type "18".
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

public class AttendClassFragment extends PageFragment {

    public AttendClassFragment() {
        super("上课", "18");
    }
}
