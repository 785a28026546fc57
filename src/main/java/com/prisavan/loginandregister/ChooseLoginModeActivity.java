/*
 * Login screen offering account login or visitor entry. Login posts the typed username and
 * password with the market value; on errcode 0 it saves the user JSON, the notice permission flag
 * and a logged-in marker, clears visitor mode and continues. Visitor entry sets App.isVisitor and
 * continues at once. Both paths go through next, which opens exam selection when no exam is stored
 * yet, or the main page with the stored exam, and then finishes this screen.
 */
package com.prisavan.loginandregister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.utils.HttpHelper;
import com.prisavan.utils.PreferenceStore;
import com.prisavan.view.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.bkw_fire_control.R;

/**
 * 登录方式：账号密码登录或游客进入
 */
public class ChooseLoginModeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.login_btn).setOnClickListener(v -> login());
        // Visitor entry makes no request and writes nothing to preferences.
        findViewById(R.id.visitor_btn).setOnClickListener(v -> {
            App.isVisitor = true;
            next();
        });
    }

    private void login() {
        Map<String, String> map = new HashMap<>();
        map.put("username", ((EditText) findViewById(R.id.login_username)).getText().toString());
        map.put("password", ((EditText) findViewById(R.id.login_password)).getText().toString());
        map.put("market", App.market);
        showLoading(false);
        // Passing requestTag ties this request to the tag that BaseActivity cancels in onDestroy.
        HttpHelper.request(context, requestTag, App.baseUrl + "/user/login", "登录", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("errcode") == 0) {
                        JSONObject user = json.optJSONObject("user");
                        new PreferenceStore(context, null, Context.MODE_PRIVATE).edit()
                                .putString("user_info", user.toString())
                                .putString("isOpenNoticeAuthority", user.optString("isOpenNoticeAuthority"))
                                .putBoolean("login_state", true).apply();
                        App.isVisitor = false;
                        next();
                    } else {
                        // A nonzero errcode shows the server's errmsg and keeps the user on this
                        // screen; a malformed response is only printed.
                        CustomToast.makeText(context, json.optString("errmsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, error -> {
            hideLoading();
            showToast(R.string.network_error);
        });
    }

    /**
     * 已选过考试进入主页面，否则先选择考试
     */
    private void next() {
        String category = new PreferenceStore(context, null, Context.MODE_PRIVATE).getString("App_category", null);
        // A missing or empty "App_category" counts as no exam chosen; SelectSubjectActivity writes
        // this key when a course is picked.
        startActivity(TextUtils.isEmpty(category) ? new Intent(context, SelectExaminActivity.class)
                : new Intent(context, MainActivity.class).putExtra("homeSelectCourse", category));
        finish();
    }
}
