/*
 * Lists free course titles for the categoryId given in the launching intent, fetched through
 * ListScreenActivity.requestList, with each title appended to the shared names list.
 */
package com.prisavan.activities;

import android.os.Bundle;

import org.json.JSONArray;

import java.util.Map;

/**
 * 首次免费领：该考试的免费课程
 */
public class FreeCollarActivity extends ListScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupList("免费领课程");
        requestList("/course/getFreeCourseList", "获取免费课程", Map.of("categoryId", getIntent().getStringExtra("categoryId")), json -> {
            JSONArray list = json.optJSONArray("list");
            // A missing "list" array adds nothing and leaves the page empty.
            for (int i = 0; list != null && i < list.length(); i++) {
                names.add(list.getJSONObject(i).optString("title"));
            }
        });
    }
}
