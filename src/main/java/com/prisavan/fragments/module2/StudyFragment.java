/*
 * Page titled "学习"; its ad request uses page type "14".
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

public class StudyFragment extends PageFragment {

    public StudyFragment() {
        super("学习", "14");
    }
}
