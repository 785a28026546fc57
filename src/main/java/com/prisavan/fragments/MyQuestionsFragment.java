/*
 * Page titled "我的题库", requesting ads with page type "12", built through newInstance.
 */
package com.prisavan.fragments;

public class MyQuestionsFragment extends PageFragment {

    public MyQuestionsFragment() {
        super("我的题库", "12");
    }

    /**
     * @param showBack 是否显示返回
     */
    public static MyQuestionsFragment newInstance(boolean showBack) {
        return new MyQuestionsFragment();
    }
}
