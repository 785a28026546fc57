/*
 * Home tab page with ad page type "1". On each resume, outside offline mode, it asks MainActivity
 * to show the notice dialog when notifications are off and the notice was not dismissed.
 * updateNoticeAuthority posts the given state for the current user and saves it locally only when
 * the server answers errcode 0.
 */
package com.prisavan.fragments;

import android.content.Context;

import com.android.volley.Response;
import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.UserInfo;
import com.prisavan.utils.HttpHelper;
import com.prisavan.utils.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import manager.UserSession;

/**
 * 首页：通知关闭且未拒绝提示时显示通知提示，同步通知权限状态
 */
public class HomeFragment extends PageFragment {

    public HomeFragment() {
        super("首页", "1");
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity) getActivity();
        if (!App.isOfflineMode && !activity.isNotificationEnabled(activity) && !UserSession.getInstance().isNoticeDismissed(activity)) {
            activity.showNoticeDialog();
        }
    }

    /**
     * 上报通知权限状态，成功后保存
     */
    public void updateNoticeAuthority(String isOpen) {
        // Falls back to the application context when detached, so a response arriving after the
        // page is gone can still write preferences.
        Context context = getActivity() != null ? getActivity() : App.getInstance();
        UserInfo user = App.getUserInfo(context);
        Map<String, String> map = new HashMap<>();
        map.put("uid", user.getUid());
        map.put("sessionid", user.getSessionid());
        map.put("isOpen", isOpen);
        // Uses the fixed tag "HomeFragment" instead of an activity tag; network errors are ignored
        // and the saved state stays unchanged.
        HttpHelper.request(context, "HomeFragment", App.baseUrl + "/user/updateNoticeAuthority", "更新通知权限状态", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (new JSONObject(response).optInt("errcode") == 0) {
                        new PreferenceStore(context, null, Context.MODE_PRIVATE).edit().putString("isOpenNoticeAuthority", isOpen).apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, error -> {
        });
    }
}
