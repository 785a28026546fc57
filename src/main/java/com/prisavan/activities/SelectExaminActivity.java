/*
 * Lists exams from the server and, on tap, opens SelectSubjectActivity for the tapped exam's
 * categoryId with no preset course list, tag 2 and show tag 1.
 */
package com.prisavan.activities;

import android.os.Bundle;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择考试，点击后进入该考试的科目选择
 */
public class SelectExaminActivity extends ListScreenActivity {
    /**
     * Kept parallel to names: index i in both lists belongs to the same exam, which the click
     * handler relies on.
     */
    private final List<String> categoryIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupList("选择考试");
        listView.setOnItemClickListener((parent, view, position, id) ->
                SelectSubjectActivity.start(context, null, categoryIds.get(position), 2, 1));
        requestList("/exam/getExamList", "获取考试列表", new HashMap<>(), json -> {
            JSONArray list = json.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                categoryIds.add(list.getJSONObject(i).optString("categoryId"));
                names.add(list.getJSONObject(i).optString("categoryName"));
            }
        });
    }
}
