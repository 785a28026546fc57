/*
 * Page titled "题库课程"; its ad request uses page type "12".
 */
package com.prisavan.fragments;

public class QuestionBankCourseFragment extends PageFragment {

    public QuestionBankCourseFragment() {
        super("题库课程", "12");
    }
}
