/*
 * Page titled "题库"; its ad request uses page type "12".
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

public class QuestionBankFragment extends PageFragment {

    public QuestionBankFragment() {
        super("题库", "12");
    }
}
