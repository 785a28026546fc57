/*
 * Shared base for the main tab pages: each subclass fixes a title and an ad page type.
 * onCreateView shows the title, which a "title" argument can override, and the selected course
 * name from MainActivity. On every resume, when the type is non-null, offline mode is off and
 * MainActivity holds an exam, it requests that page's ads for the exam and the current course.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;

import cn.bkw_fire_control.R;

/**
 * 主页面各标签页的基类：显示页面标题和当前科目，显示时请求本页广告
 */
public abstract class PageFragment extends Fragment {
    private final String title;
    private final String pageType;

    /**
     * @param pageType 广告页面类型，见AdKeyUtils；为null时本页没有广告
     */
    protected PageFragment(String title, String pageType) {
        this.title = title;
        this.pageType = pageType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_page, container, false);
        // The argument title is used only when arguments exist and hold a non-null title;
        // otherwise the constructor title is shown.
        String pageTitle = getArguments() != null && getArguments().getString("title") != null ? getArguments().getString("title") : title;
        ((TextView) root.findViewById(R.id.page_title)).setText(pageTitle);
        if (MainActivity.selectedCourse != null) {
            ((TextView) root.findViewById(R.id.page_course)).setText(MainActivity.selectedCourse.getName());
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageType != null && !App.isOfflineMode && MainActivity.homeSelectCourse != null) {
            // With no selected course an empty courseId is sent and the request still goes out.
            String courseId = MainActivity.selectedCourse == null ? "" : MainActivity.selectedCourse.getId();
            MainActivity.requestAdList("2", MainActivity.homeSelectCourse.getCategoryId(), courseId, "1.0", pageType, getActivity());
        }
    }
}
