/*
 * Routes ad and banner taps either to a main-page tab or to a URL, and gates in-app tabs behind
 * login. jump moves to the main thread. For a page id in PAGES with no logged-in user, it stores
 * the JumpParam in UserSession and opens the login screen instead; otherwise it calls handle.
 * handle can also be called directly, which skips the login check. A page id outside PAGES with an
 * empty URL starts nothing.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.JumpParam;
import com.prisavan.loginandregister.ChooseLoginModeActivity;

import java.util.Arrays;
import java.util.List;

import manager.UserSession;

/**
 * 广告等跳转：应用内页面或网页
 */
public class JumpHandler {
    private static final JumpHandler INSTANCE = new JumpHandler();
    // 主页面的标签类型，以及我的班级9528
    private static final List<String> PAGES = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
            "13", "14", "15", "16", "19", "20", "9528");

    public static JumpHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 在主线程跳转；应用内页面需要登录，未登录时保存跳转参数并打开登录页，登录后再跳
     */
    public void jump(Context context, JumpParam param) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only tab pages need login; a URL jump goes straight to handle even when the user is
            // logged out.
            if (PAGES.contains(param.getPageId()) && !UserSession.getInstance().isLoggedIn(context)) {
                UserSession.getInstance().saveJumpParam(context, param);
                context.startActivity(new Intent(context, ChooseLoginModeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                handle(context, param);
            }
        });
    }

    public void handle(Context context, JumpParam param) {
        Intent intent = null;
        if (PAGES.contains(param.getPageId())) {
            // parseInt cannot fail here because every PAGES entry is a numeric string; the tag is
            // kept in App.pendingShowTag as well as in the showtag extra.
            App.pendingShowTag = Integer.parseInt(param.getPageId());
            intent = new Intent(context, MainActivity.class).putExtra("showtag", App.pendingShowTag);
        } else if (!TextUtils.isEmpty(param.getUrl())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param.getUrl()));
        }
        if (intent != null) {
            // NEW_TASK lets a non-Activity context, such as the application, start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
