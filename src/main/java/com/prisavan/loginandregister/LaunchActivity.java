/*
 * Chooses where the app goes after launch and fetches the launch ad list before handing off to the
 * splash screen. onCreate reads the stored login flag and category JSON and sets act to login,
 * selectExamin or main, then posts the ad request. Both the success and the error callbacks lead
 * into openSplash, the one place that starts the next activity and finishes this one. The stored
 * category JSON is used twice: it supplies the request's categoryid, and it is forwarded unchanged
 * when act is main.
 */
package com.prisavan.loginandregister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.HttpHelper;
import com.prisavan.utils.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页：决定开屏后的去向，获取开屏广告后打开开屏页
 */
public class LaunchActivity extends Activity {
    private String act;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceStore prefs = new PreferenceStore(this, null, Context.MODE_PRIVATE);
        category = prefs.getString("App_category", null);
        // Login state is checked before category, so a logged-out user goes to login whether or
        // not a category is stored.
        if (!prefs.getBoolean("login_state", false)) {
            act = "login";
        } else if (TextUtils.isEmpty(category)) {
            act = "selectExamin";
        } else {
            act = "main";
        }
        // The category is parsed only to supply categoryid; a missing or empty category leaves
        // course null, and the request then sends an empty categoryid.
        HomeSelectCourse course = TextUtils.isEmpty(category) ? null : new Gson().fromJson(category, HomeSelectCourse.class);
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("market", App.market);
        map.put("categoryid", course == null ? "" : course.getCategoryId());
        map.put("courseid", "");
        map.put("uid", App.getUserInfo(this).getUid());
        map.put("version", "1.0");
        map.put("pageType", "0");
        map.put("isChange", "0");
        HttpHelper.request(this, "LaunchActivity", App.baseUrl + "/userInfo/getAdList", "获取开屏广告", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The raw response is passed on only when errcode is 0 and list is a JSON
                    // array; optInt also yields 0 when errcode is absent. Any other answer, or
                    // malformed JSON, opens the splash without a banner, so a failed ad call still
                    // moves launch along.
                    openSplash(json.optInt("errcode") == 0 && json.optJSONArray("list") != null ? response : null);
                } catch (JSONException e) {
                    openSplash(null);
                }
            }
        }, error -> openSplash(null));
    }

    private void openSplash(String banner) {
        Intent intent = new Intent(this, AdvertisementOneActivity.class).putExtra("act", act);
        if (banner != null) {
            intent.putExtra("banner", banner);
        }
        // Only the main route gets the category; the login and selectExamin routes get no
        // homeSelectCourse extra.
        if ("main".equals(act)) {
            intent.putExtra("homeSelectCourse", category);
        }
        startActivity(intent);
        // Finishing takes the launch screen off the back stack, so Back from the next screen does
        // not return here.
        finish();
    }
}
