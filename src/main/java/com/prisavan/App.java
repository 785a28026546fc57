/*
 * Process-wide application object holding configuration read from resources, static flags that
 * pages use to coordinate (visitor mode, ad resets, pending tab and course) and a registry of open
 * activities. onCreate stores the instance, initializes xUtils and loads the config, so
 * getInstance and the static config fields are filled only after it runs. initServices and release
 * flip isInitRequired around HTTP queue setup and cancellation. The user and a device UUID are
 * read from private preferences on each call.
 */
package com.prisavan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.UserInfo;
import com.prisavan.utils.HttpHelper;
import com.prisavan.utils.PreferenceStore;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import cn.bkw_fire_control.R;

/**
 * 应用入口：配置、全局状态和打开的页面
 */
public class App extends Application {
    private static App instance;
    /**
     * Each registered activity stays here until exitApp clears the list; registering the same
     * activity twice keeps one entry.
     */
    private static final List<Activity> activities = new ArrayList<>();
    public static String baseUrl;
    public static String market;
    // 是否显示开屏广告
    public static boolean showBootAd;
    public static boolean bootAdShown;
    public static boolean isOfflineMode;
    public static boolean isInitRequired = true;
    // 本次启动是否需要上报gio绑定信息
    public static boolean isRefreshNeeded = true;
    public static boolean isMemberCourse;
    public static String memberCourseId = "";
    public static boolean isVisitor;
    // 各标签的广告标记是否需要全部重置
    public static boolean isTabResetPending;
    // 考试是否已切换，切换后强制请求广告
    public static boolean isCategoryChanged;
    /**
     * Compared as a string with tab types in MainBarAdapter to tell a reselect of the open tab
     * from a switch.
     */
    public static int currentTab;
    // 待显示的标签，-1为无
    public static int pendingShowTag = -1;
    // 待选中的课程id，-1为无
    public static int pendingCourseId = -1;
    public static HomeSelectCourse pendingHomeSelectCourse;
    public static HomeSelectCourse.CourseListBean pendingDefaultCourse;
    public HomeSelectCourse homeSelectCourse;
    public HomeSelectCourse.CourseListBean currentCourse;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        loadConfig();
    }

    public static App getInstance() {
        return instance;
    }

    public void loadConfig() {
        baseUrl = getString(R.string.base_url);
        market = getString(R.string.market);
        showBootAd = getResources().getBoolean(R.bool.show_boot_ad);
    }

    /**
     * Clears isInitRequired after obtaining the HTTP queue; release sets it back, so the flag
     * reflects which of the pair ran last.
     */
    public void initServices() {
        HttpHelper.getQueue(this);
        isInitRequired = false;
    }

    public void release() {
        HttpHelper.cancelAll();
        isInitRequired = true;
    }

    public void clearCache() {
        homeSelectCourse = null;
        currentCourse = null;
    }

    public void registerActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void exitApp() {
        // Finishes each registered activity that is not already finishing, then empties the list
        // so finished activities are not held.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * 当前登录用户，未登录时为空用户
     */
    public static UserInfo getUserInfo(Context context) {
        // Reads "user_info" on every call; a missing or empty value, or JSON that Gson turns into
        // null, yields a blank UserInfo whose fields are empty strings, so this method never
        // returns null.
        String json = new PreferenceStore(context, null, Context.MODE_PRIVATE).getString("user_info", null);
        UserInfo user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserInfo.class);
        return user == null ? new UserInfo() : user;
    }

    public static String getPhoneUuid(Context context) {
        PreferenceStore prefs = new PreferenceStore(context, null, Context.MODE_PRIVATE);
        String uuid = prefs.getString("phone_uuid", null);
        // The UUID is generated only when none is stored and is saved with apply(), so later calls
        // return the same value.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("phone_uuid", uuid).apply();
        }
        return uuid;
    }
}
