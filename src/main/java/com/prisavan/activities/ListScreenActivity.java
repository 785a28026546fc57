/*
 * Base for simple list pages: setupList inflates the layout, sets the title and binds an
 * ArrayAdapter to names, and requestList fetches JSON, hands it to a subclass callback that fills
 * names, then refreshes the adapter. setupList must run before requestList, because the response
 * handler calls adapter.notifyDataSetChanged.
 */
package com.prisavan.activities;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.utils.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.bkw_fire_control.R;

/**
 * 列表页面基类：标题、文字列表，以及从服务器获取列表
 */
public abstract class ListScreenActivity extends BaseActivity {
    protected final List<String> names = new ArrayList<>();
    protected ArrayAdapter<String> adapter;
    protected ListView listView;

    protected void setupList(String title) {
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.list_title)).setText(title);
        listView = findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
    }

    /**
     * 请求列表数据，应答交给onAnswer，之后刷新列表
     */
    protected void requestList(String path, String description, Map<String, String> params, Answer onAnswer) {
        // Copies params into a mutable map, since callers pass an immutable Map.of, then adds the
        // market value.
        Map<String, String> map = new HashMap<>(params);
        map.put("market", App.market);
        showLoading(false);
        HttpHelper.request(context, requestTag, App.baseUrl + path, description, map, response -> {
            hideLoading();
            try {
                // A JSONException from parsing or from the callback is printed and the list is not
                // refreshed; the loading dialog has already been hidden.
                onAnswer.onAnswer(new JSONObject(response));
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            hideLoading();
            showToast(R.string.network_error);
        });
    }

    protected interface Answer {
        void onAnswer(JSONObject json) throws JSONException;
    }
}
