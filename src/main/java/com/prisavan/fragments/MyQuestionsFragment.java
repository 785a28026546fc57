package com.prisavan.fragments;

import android.os.Bundle;

public class MyQuestionsFragment extends PageFragment {

    public MyQuestionsFragment() {
        super("我的题库", "12");
    }

    /**
     * @param showBack 是否显示返回
     */
    public static MyQuestionsFragment newInstance(boolean showBack) {
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showBack", showBack);
        fragment.setArguments(bundle);
        return fragment;
    }
}
