/*
 * Lets the user pick a course within an exam category. It fetches the category's data and lists
 * either the courses passed in the intent or the category's own list; a tap saves the category
 * JSON under "App_category" and the course under "default_course" in a per-user store. The result
 * then goes either to the Handler given to the first start overload, as message 1824 carrying the
 * HomeSelectCourse, or to a newly started MainActivity with category, course and tag extras, and
 * the screen finishes.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.PreferenceStore;


import java.util.List;
import java.util.Map;

import cn.bkw_fire_control.R;

/**
 * 选择科目：保存选中的考试和默认科目，结果通过handler(消息1824)返回，或进入主页面
 */
public class SelectSubjectActivity extends ListScreenActivity {
    // 等待选择结果的页面handler
    private static Handler resultHandler;
    /**
     * Items line up with names by index, which the click handler uses to find the tapped course.
     */
    private List<HomeSelectCourse.CourseListBean> courses;
    private HomeSelectCourse homeSelectCourse;

    /**
     * For a caller waiting for the result: the handler is kept in a static field, so only the
     * latest caller of this overload receives the message.
     */
    public static void start(Context context, Handler handler, String categoryId) {
        resultHandler = handler;
        context.startActivity(new Intent(context, SelectSubjectActivity.class).putExtra("categoryId", categoryId));
    }

    /**
     * Clears any stored handler so the choice opens MainActivity; a given course list travels as
     * Gson JSON and is shown instead of the fetched list.
     */
    public static void start(Context context, List<HomeSelectCourse.CourseListBean> courseList, String categoryId, int tag, int showTag) {
        resultHandler = null;
        Intent intent = new Intent(context, SelectSubjectActivity.class).putExtra("categoryId", categoryId)
                .putExtra("tag", tag).putExtra("showtag", showTag);
        if (courseList != null) {
            intent.putExtra("courseList", new Gson().toJson(courseList));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupList("选择科目");
        listView.setOnItemClickListener((parent, view, position, id) -> select(courses.get(position)));
        String categoryId = getIntent().getStringExtra("categoryId");
        requestList("/exam/getCourseList", "获取考试科目", Map.of("categoryId", TextUtils.isEmpty(categoryId) ? "1210" : categoryId), json -> {
            // A nonzero errcode shows a toast and leaves the list empty.
            if (json.optInt("errcode") != 0) {
                showToast(R.string.unknown_error);
                return;
            }
            homeSelectCourse = new Gson().fromJson(json.optJSONObject("data").toString(), HomeSelectCourse.class);
            String passed = getIntent().getStringExtra("courseList");
            // 传入的科目优先，否则列出该考试的全部科目
            courses = passed != null ? new Gson().fromJson(passed, new TypeToken<List<HomeSelectCourse.CourseListBean>>() {
            }.getType()) : homeSelectCourse.getCourseList();
            for (HomeSelectCourse.CourseListBean course : courses) {
                names.add(course.getName());
            }
        });
    }

    private void select(HomeSelectCourse.CourseListBean course) {
        PreferenceStore prefs = new PreferenceStore(context, null, MODE_PRIVATE);
        String json = new Gson().toJson(homeSelectCourse);
        // The flags are set only when an earlier category was stored and its id differs. Example:
        // stored A, chosen B sets both flags; chosen A again sets neither; no stored value sets
        // neither.
        String old = prefs.getString("App_category", null);
        // 换了考试后各页面的广告重新请求
        if (old != null && !homeSelectCourse.getCategoryId().equals(new Gson().fromJson(old, HomeSelectCourse.class).getCategoryId())) {
            App.isCategoryChanged = true;
            App.isTabResetPending = true;
        }
        prefs.edit().putString("App_category", json).apply();
        // The store name includes the current user's uid, so each user keeps a separate default
        // course.
        new PreferenceStore(context, "user_" + App.getUserInfo(context).getUid(), MODE_PRIVATE).edit()
                .putString("default_course", new Gson().toJson(course)).apply();
        if (resultHandler != null) {
            resultHandler.obtainMessage(1824, homeSelectCourse).sendToTarget();
            // Cleared after one use, so a later selection does not post to the same handler again.
            resultHandler = null;
        } else {
            // Missing tag and showtag extras default to 2 and 1, the same values
            // SelectExaminActivity passes.
            startActivity(new Intent(context, MainActivity.class).putExtra("homeSelectCourse", json)
                    .putExtra("categoryId", homeSelectCourse.getCategoryId()).putExtra("courseId", course.getId())
                    .putExtra("tag", getIntent().getIntExtra("tag", 2)).putExtra("showtag", getIntent().getIntExtra("showtag", 1)));
        }
        finish();
    }
}
