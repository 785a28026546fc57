package com.prisavan.fragments;

import com.prisavan.fragments.PageFragment;

public class QuestionBankCourseFragment extends PageFragment {

    public QuestionBankCourseFragment() {
        super("题库课程", "12");
    }
}
