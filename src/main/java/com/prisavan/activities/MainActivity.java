/*
 * Runs the app's main screen: a bottom tab bar above a content frame whose fragment is swapped for
 * each tab type. On launch it caches screen metrics and the saved course, then either opens an
 * offline mine tab or builds the bar from exam data taken from the launch intent, the cached
 * App_category copy, or the subject picker, which reports back through handler message 1824.
 * setupCourse picks the tab list by template id, resolves the start tab and course, rebuilds the
 * bar and calls showFragment. showFragment reads and clears the app-wide pendingShowTag, which
 * onResume and onNewIntent also inspect. Many fields are static, so fragments and static helpers
 * such as the ad-list request share the selected course, screen size and per-tab refresh flags.
 */
package com.prisavan.activities;

import adapter.MainBarAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialog.AdDialog;
import manager.UserSession;

import cn.bkw_fire_control.R;
import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.BkktMyFragment;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.HomeMicroClassFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.QuestionBankCourseFragment;
import com.prisavan.fragments.bktk_module.AttendClassFragment;
import com.prisavan.fragments.bktk_module.DiscoverFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.utils.AdKeyUtils;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.NetworkUtils;
import com.prisavan.utils.PreferenceStore;
import com.prisavan.utils.HttpHelper;
import com.prisavan.utils.CollectionUtils;
import com.prisavan.utils.JumpHandler;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyScrollView;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：APP主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log category labels handed to HttpHelper with the course lookup, ad-list and ad-record
     * requests, so each request can be told apart in its logs.
     */
    private static final String CATEGORY_FOURTH_STEP = "【首页】第四步_获取首页顶部选择的考试及科目";
    private static final String CATEGORY_ADVERT_LIST = "【首页】获取广告列表";
    private static final String CATEGORY_ADVERT_RECORD = "添加广告记录";
    /**
     * Course chosen on the home screen. onCreate reads it from the per-user default_course entry
     * and may replace it with the courseId extra's match, and setupCourse reassigns it. Static, so
     * other screens read the same value; it can be null until setupCourse has run.
     */
    public static HomeSelectCourse.CourseListBean selectedCourse;
    public static int pendingTab;
    /**
     * Bottom-bar adapter, replaced by a new instance on every setupMainBar call; static, so
     * fetchClassTabbar's red-dot result and other screens reach the current one. Null until the
     * first bar is built.
     */
    public static MainBarAdapter mainBarAdapter;
    /**
     * Bar shown only in offline mode; assigned in bindViews.
     */
    public static LinearLayout offlineLayout;
    /**
     * Container of the bottom menu. onNewIntent makes it visible again, so bindViews must have run
     * in onCreate before any new intent arrives.
     */
    public static LinearLayout menuLayout;
    // 当前屏幕宽度
    public static int screenWidth;
    // 当前屏幕高度
    public static int screenHeight;
    // 当前屏幕宽度Dp
    public static int screenWidthDp;
    // 当前屏幕高度Dp
    public static int screenHeightDp;
    // 当前屏幕密度DPI
    public static int screenDensityDpi;
    // 当前屏幕密度
    public static float screenDensity;
    // 主页
    public static HomeFragment homeFragment;
    /**
     * Set each time showFragment shows tab 2; a new instance replaces the old one.
     */
    public static ClassFragment classFragment;
    /**
     * Set each time showFragment shows tab 5, which is also what a pending tag of 9528 leads to.
     */
    public static MyClassFragment myClassFragment;
    /**
     * Exam data for the current selection: course list, category id, template id and tab list. It
     * is replaced from intent extras, the App_category cache, the course request or message 1824.
     * getTemplateId fills it with an empty object when it is null.
     */
    public static HomeSelectCourse homeSelectCourse;
    /** 各标签是否需要刷新的标记 */
    public static Map<String, Boolean> tabVisibility = new HashMap<String, Boolean>() {{
        put("首页",    true);
        put("考点练习", true);
        put("历年真题", true);
        put("模拟测试", true);
        put("每日一练", true);
        put("考前押题", true);
        put("高频题库", true);
        put("章节课",   true);
        put("精选",    true);
        put("我的",    true);
        put("推广中心", true);
        put("题库",   true);
        put("热卖",   true);
        put("学习",   true);
        put("发现",   true);
        put("0元课",   true);
        put("干货",   true);
        put("上课",   true);
        put("练习",   true);
    }};
    public static boolean isFirstLaunch = true;
    public static boolean isTabSwitchAllowed = true;
    // 是否处于可见状态
    public static boolean isResumed = false;
    // Activity状态标志
    public static boolean isActivityReady = false;
    /**
     * Kept from the last time the home tab was shown with template 1.
     */
    public ModuleHomeFragment1 moduleHomeFragment;
    public LiveFragmentNew liveFragment;
    /**
     * Tab entries for the bar. The course request fills it, and setupCourse replaces it with a
     * fixed list for templates 1, 3 and 4 or with the course data's own list otherwise. Its size
     * becomes the grid's column count.
     */
    public List<MainBarList> mainBarList = new ArrayList<>();
    public PreferenceStore prefs;
    /**
     * Value of the tag extra, 2 when the extra is absent.
     */
    public int launchTag;
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show the hint.
     */
    private long lastBackPressTime = 0;
    private FrameLayout contentLayout;
    private FeaturedCourseFragment featuredCourseFragment;
    private FeaturedCourseOneFragment featuredCourseOneFragment;
    private MyFragment myFragment;
    private BkktMyFragment bkktMyFragment;
    private MineFragment mineFragment;
    private List<HomeSelectCourse.CourseListBean> courseList;
    private LinearLayout selectedTabLayout;
    private ImageView selectedTabIcon;
    private TextView selectedTabText;
    private int lastTabType = Integer.MIN_VALUE;
    private PreferenceStore userPrefs;
    private LinearLayout homeBarLayout;
    private LinearLayout myBarLayout;
    private RecyclerView mainBarRecycler;
    private boolean hasRedDot = false;// 是否显示红点
    /**
     * Counts course re-requests made when setupCourse finds no tab list; after two of them an
     * error toast is shown instead. It is only ever raised, in setupCourse.
     */
    private int retryCount = 0;
    private String pendingCategoryId;// 待处理的类别ID
    private String pendingCourseId;// 待处理的课程ID
    private int pendingTabType = -1;// 待处理标签页类型

    /**
     * 添加广告记录
     */
    public static void addAdRecord(String id, String event, String pageType, Context context, String tag) {
        // 初始化网络请求参数
        Map<String, String> map = new HashMap<>(16);
        // Sends one ad event (the given ad id, event and page type) for the current user and
        // market, tagged with the caller's tag. A network failure shows the network error toast
        // through the given context, so the context must still be able to show a toast.
        map.put("market", App.market);
        map.put("uid", App.getUserInfo(context).getUid());
        map.put("id", id);
        map.put("event", event);
        map.put("pageType", pageType);

        HttpHelper.request(context, tag, App.baseUrl + "/userInfo/addAdRecord", CATEGORY_ADVERT_RECORD, map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject.optInt("errcode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> {
                    // 显示网络异常提示
                    Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the current uid with GrowingIO before the layout is set, so analytics from
        // this screen carry the user id.
        GrowingIO.getInstance().setUserId(App.getUserInfo(context).getUid());
        setContentView(R.layout.com_main_layout);

        // Screen size is cached in static fields for other screens. The dp values are pixel sizes
        // divided by density and truncated: a 1080 px wide screen at density 2.75 gives 392.7,
        // stored as 392.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensityDpi = metrics.densityDpi;
        screenDensity = metrics.density;
        screenWidthDp = (int) (screenWidth / screenDensity);
        screenHeightDp = (int) (screenHeight / screenDensity);

        // Per-user store named user_<uid>. Its default_course entry holds the last chosen course
        // as JSON and is parsed back into selectedCourse here.
        String prefsName = "user_" + App.getUserInfo(context).getUid();
        userPrefs = new PreferenceStore(context, prefsName, Context.MODE_PRIVATE);
        String courseJson = userPrefs.getString("default_course", "");
        selectedCourse = new Gson().fromJson(courseJson, HomeSelectCourse.CourseListBean.class);

        Intent intent = getIntent();
        // Launch extras: tag defaults to 2, offlineTag to false, and showtag, the start tab type,
        // to 1.
        launchTag = intent.getIntExtra("tag", 2);
        isActivityReady = true;
        App.isOfflineMode = intent.getBooleanExtra("offlineTag", false);
        int flag = intent.getIntExtra("showtag", 1);
        // Offline mode skips every network step: it binds views, shows the offline bar, reuses the
        // course data already held by the app instance and opens tab 6 directly.
        if (App.isOfflineMode) {
            bindViews();
            offlineLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(offlineLayout, View.VISIBLE);
            homeSelectCourse = App.getInstance().homeSelectCourse;
            showFragment(6);
        } else {
            prefs = new PreferenceStore(context, null, Context.MODE_PRIVATE);
            String courseJ = intent.getStringExtra("homeSelectCourse");
            homeSelectCourse = new Gson().fromJson(courseJ, HomeSelectCourse.class);
            // Views are bound before any setup call, because building the bar needs
            // mainBarRecycler.
            bindViews();
            App.getInstance().loadConfig();
            if (App.isInitRequired) {
                App.getInstance().initServices();
            }
            App.getInstance().registerActivity(this);
            // The intent's course data is used only when it has at least one course and a
            // non-empty tab list. Otherwise the data is loaded again with the same start tab; a
            // missing extra parses to null and also takes that path.
            if (homeSelectCourse != null && !CollectionUtils.isEmpty(homeSelectCourse.getCourseList()) && !homeSelectCourse.isEmptyBarList()) {
                setupCourseDefault(flag);
            } else {
                // 拉取感兴趣的考试/课程
                requestInterestCourses(flag);
            }
            // The GrowingIO binding is sent only when the app instance marks a refresh as needed.
            if (App.getInstance().isRefreshNeeded) {
                uploadGioBinding();
            }
        }
        // When a categoryId arrives, the course with the passed courseId becomes selectedCourse.
        // Without homeSelectCourse, selectedCourse or courseId nothing is matched. Matching has no
        // break, so with duplicate ids the last match wins.
        pendingCategoryId = intent.getStringExtra("categoryId");
        pendingCourseId = intent.getStringExtra("courseId");
        if (TextUtils.isEmpty(pendingCategoryId)) {
            // 无处理
        } else if (!TextUtils.isEmpty(pendingCategoryId)) {
            if (homeSelectCourse != null && homeSelectCourse.getCourseList() != null && selectedCourse != null && pendingCourseId != null) {
                if (!selectedCourse.getId().equals(pendingCourseId)) {
                    for (HomeSelectCourse.CourseListBean courseListBean : homeSelectCourse.getCourseList()) {
                        if (pendingCourseId.equals(courseListBean.getId())) {
                            selectedCourse = courseListBean;
                        }
                    }
                }
            }
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        // Re-entry with new extras. The menu is shown again, the course data is replaced by the
        // intent's extra, and the showtag tab (default 1) is resolved through
        // requestInterestCourses. This method does not replace the activity's intent, so getIntent
        // still returns the launch intent.
        int tabType = intent.getIntExtra("showtag", 1);
        menuLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(menuLayout, View.VISIBLE);
        homeSelectCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
        pendingCategoryId = intent.getStringExtra("categoryId");
        pendingCourseId = intent.getStringExtra("courseId");
        if (TextUtils.isEmpty(pendingCategoryId)) {
            // 无处理
        }
        // A pending tag of 9528 replaces the requested tab type; showFragment later maps 9528 to
        // tab 5.
        if (App.pendingShowTag == 9528) {
            tabType = 9528;
        }
        if (homeSelectCourse == null || CollectionUtils.isEmpty(homeSelectCourse.getCourseList())) {
            requestInterestCourses(tabType);
        } else {
            requestInterestCourses(tabType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the screen as no longer resumed, then releases app-wide resources and the cache
        // and unregisters the Bugly upgrade download listener.
        isResumed = false;
        App.getInstance().release();
        App.getInstance().clearCache();
        Beta.unregisterDownloadListener();
    }

    public void requestInterestCourses(final int type) {
        if (!"1210".contains(",")) {
            // Loads the selection cached under App_category by handleMessage. With nothing cached
            // it opens the subject picker with this screen's handler, and the answer comes back as
            // message 1824. Otherwise the tabs are built from the cache with the requested tab
            // type.
            String json = new PreferenceStore(context, null, Context.MODE_PRIVATE).getString("App_category",
                    null);
            if (TextUtils.isEmpty(json)) {
                SelectSubjectActivity.start(context, handler, "1210");
            } else {
                homeSelectCourse = new Gson().fromJson(json, HomeSelectCourse.class);
                setupCourseDefault(type);
            }
            return;
        }
        // Asks the server for the user's chosen exam, its courses and its tab bar. The loading
        // view stays up until either the reply or the error callback hides it.
        Map<String, String> map = new HashMap<>();
        map.put("sessionid", App.getUserInfo(context).getSessionid());
        map.put("uid", App.getUserInfo(context).getUid());
        map.put("market", App.market);
        showLoading(false);
        HttpHelper.request(context, requestTag, App.baseUrl + "/exam/findUserInterestCourse", CATEGORY_FOURTH_STEP, map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("errcode");
                            if (code == 0) {
                                JSONArray courseArray = json.optJSONArray("courseList");
                                // 检查当前课程是否为会员课程
                                if (courseArray.length() > 0) {
                                    for (int i = 0; i < courseArray.length(); i++) {
                                        JSONObject courseObj = courseArray.getJSONObject(i);
                                        String courseId = courseObj.optString("id");
                                        if (App.getInstance().currentCourse != null && !TextUtils.isEmpty(App.getInstance().currentCourse.getId())) {
                                            if (courseId.equals(App.getInstance().currentCourse.getId())) {
                                                if (courseObj.has("isMember")) {
                                                    if (courseObj.optString("isMember").equals("1")) {
                                                        App.isMemberCourse = true;
                                                        App.memberCourseId = courseId;
                                                    } else {
                                                        App.isMemberCourse = false;
                                                        App.memberCourseId = "";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The interestExam object becomes the new homeSelectCourse, and
                                // isShowUnit is copied from the top level. A non-empty
                                // appTabbarList replaces mainBarList and is stored on the course
                                // data; an empty or absent list leaves mainBarList as it was.
                                JSONObject courseObj = json.optJSONObject("interestExam");
                                homeSelectCourse = new Gson().fromJson(courseObj.toString(), HomeSelectCourse.class);
                                homeSelectCourse.setIsShowUnit(json.optInt("isShowUnit"));
                                JSONArray mainbarArray = json.optJSONArray("appTabbarList");
                                if (mainbarArray != null && mainbarArray.length() > 0) {
                                    mainBarList.clear();
                                    for (int i = 0; i < mainbarArray.length(); i++) {
                                        MainBarList barItem = new Gson().fromJson(mainbarArray.opt(i).toString(), MainBarList.class);
                                        mainBarList.add(barItem);
                                    }
                                    homeSelectCourse.setAppTabbarList(mainBarList);
                                }
                                // The returned category id is compared with each comma-separated
                                // entry of the category list. A match, or a list with no comma,
                                // posts setupCourseDefault to the handler; otherwise the user is
                                // sent to an exam selection screen chosen by package name.
                                boolean isShowCate = false;
                                if ("1210".contains(",")) {
                                    String categoryId = String.valueOf(homeSelectCourse.getCategoryId());
                                    for (String cate : "1210".split(",")) {
                                        if (cate.equals(categoryId)) {
                                            isShowCate = true;
                                            break;
                                        }
                                    }
                                }
                                if (isShowCate || !"1210".contains(",")) {
                                    handler.post(() -> setupCourseDefault(type));
                                } else {
                                    if ("com.bkquestionbank".equals("cn.bkw_fire_control")) {
                                        Intent examTwo = new Intent(context, SelectExaminTwoActivity.class);
                                        startActivity(examTwo);
                                    } else {
                                        Intent exam = new Intent(context, SelectExaminActivity.class);
                                        startActivity(exam);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> {
                    hideLoading();
                    showToast(R.string.network_error);
                });
    }

    /**
     * Called from onResume while App.pendingShowTag is 9527. With isShow "1" and a pending default
     * course, the subject picker opens for that one course and the pending course is cleared; the
     * tag stays 9527, so a later resume finds no pending course and sets it to -1. Any other
     * isShow value shows a dialog offering customer chat and clears the tag. A reply without
     * isShow, or with a nonzero errcode, changes nothing.
     */
    public void checkClassTabbar(final String categoryId) {
        Map<String, String> map = new HashMap<>();
        map.put("market", App.market);
        map.put("categoryId", categoryId);
        showLoading(false);
        HttpHelper.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("errcode");
                    if (code == 0) {
                        if (json.has("isShow")) {
                            if (json.optString("isShow").equals("1")) {
                                List<HomeSelectCourse.CourseListBean> courseListBean = new ArrayList<>();
                                // 进入考试或课程选择页面
                                if (App.pendingDefaultCourse != null) {
                                    courseListBean.add(App.pendingDefaultCourse);
                                    SelectSubjectActivity.start(context, courseListBean, categoryId, 0, -2);
                                    App.pendingDefaultCourse = null;
                                } else {
                                    App.pendingShowTag = -1;
                                }
                            } else {
                                // 暂无班级学习功能模块，如有疑问请联系客服
                                showCommonDialog(null, "暂无班级学习功能模块，如有疑问请联系客服", "联系客服", new CommonDialog.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int button, View v) {
                                        // Opens the Udesk chat for the user, with the uid as
                                        // sdk_token and the nickname and username as profile
                                        // fields. Without a network it only hides the loading view
                                        // and shows the error toast.
                                        if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
                                            String userId = App.getUserInfo(context).getUid();
                                            Map<String, String> maps = new HashMap<String, String>();
                                            maps.put("sdk_token", userId);// 用户标识
                                            maps.put("nick_name", App.getUserInfo(context).getNickname());
                                            maps.put("cellphone", App.getUserInfo(context).getUsername());
                                            maps.put("description", "用户");
                                            UdeskConfig.Builder builder = new UdeskConfig.Builder();
                                            builder.setdefaultUserInfo(maps);
                                            UdeskSDKManager.getInstance().entryChat(context, builder.build(), userId);
                                        } else {
                                            hideLoading();
                                            showToast(R.string.network_error);
                                        }
                                    }
                                }, "我知道了", new CommonDialog.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int button, View v) {
                                        hideLoading();
                                    }
                                });
                                App.pendingShowTag = -1;
                            }
                        }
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
     * Calls the same endpoint with type, uid and session fields; here the reply drives only the
     * red dot. A redDot of "1" turns the dot on, and any other value or a missing field turns it
     * off. The current adapter is updated when one exists, and a nonzero errcode leaves hasRedDot
     * as it was. setupMainBar calls this with type "8" after every rebuild.
     */
    public void fetchClassTabbar(final String categoryId, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("market", App.market);
        map.put("categoryId", categoryId);
        map.put("type", type);
        map.put("uid", App.getUserInfo(context).getUid());
        map.put("sessionid", App.getUserInfo(context).getSessionid());
        showLoading(false);
        HttpHelper.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("errcode");
                    if (code == 0) {
                        if (json.has("redDot")) {
                            String dot = json.optString("redDot");
                            if ("1".equals(dot)) {
                                hasRedDot = true;
                            } else {
                                hasRedDot = false;
                            }
                        } else {
                            hasRedDot = false;
                        }
                        // 更新主栏小红点状态
                        if (mainBarAdapter != null) {
                            mainBarAdapter.setRedDot(hasRedDot);
                        }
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
     * Rebuilds the bottom bar from mainBarList with one grid column per tab, so every tab sits in
     * a single row. A new adapter, given tabType, the template id and both flags, replaces the
     * previous one each time. A null or empty list only shows an unknown error toast and leaves
     * the old bar in place.
     */
    public void setupMainBar(int tabType, boolean flag, boolean b) {
        if (mainBarList != null && mainBarList.size() > 0) {
            // 设置主栏管理器
            GridLayoutManager layoutManager = new GridLayoutManager(this, mainBarList.size());
            mainBarRecycler.setLayoutManager(layoutManager);
            RecyclerView.RecycledViewPool recyclerViewPool = mainBarRecycler.getRecycledViewPool();
            // Keeps up to 10 recycled views of view type 0 in the bar's pool.
            recyclerViewPool.setMaxRecycledViews(0, 10);// 设置指定视图缓存数目为10
            mainBarRecycler.setRecycledViewPool(recyclerViewPool);
            mainBarAdapter = new MainBarAdapter(tabType, context, mainBarList, getTemplateId(), flag, b);
            mainBarRecycler.setAdapter(mainBarAdapter);
            // getTemplateId, called on the line above, has already replaced a null
            // homeSelectCourse with an empty object, so the category id can be read here.
            fetchClassTabbar(String.valueOf(homeSelectCourse.getCategoryId()), "8");
            // 为适配器条目添加点击事件
            mainBarAdapter.setOnItemClickListener(new MainBarAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A tap on the tab already recorded in App.currentTab does nothing; any other
                    // tap moves the adapter's selection and swaps the fragment. Tab types are
                    // strings parsed as integers, so a non-numeric type throws
                    // NumberFormatException.
                    if (App.currentTab != Integer.valueOf(mainBarList.get(position).getType())) {
                        mainBarAdapter.setSelectedType(Integer.valueOf(mainBarList.get(position).getType()));
                        showFragment(Integer.valueOf(mainBarList.get(position).getType()));
                    }
                }

                @Override
                public void onTabReselected(View view) {
                    // Reselecting a tab scrolls the current fragment's home_scrollview to the top
                    // when that view exists in the fragment's layout.
                    MyScrollView scrollView = getSupportFragmentManager().findFragmentById(R.id.main_content_fl).getView().findViewById(R.id.home_scrollview);
                    if (scrollView != null)
                        scrollView.fullScroll(View.FOCUS_UP);
                }
            });
        } else {
            showToast(R.string.unknown_error);
        }
    }

    /**
     * Builds the bar with both adapter flags off; setupCourse and showFragment use it, the latter
     * when a pending tag is shown.
     */
    public void initMainBarDefault(int tabType) {
        setupMainBar(tabType, false, false);
    }

    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }

    /**
     * Runs once course data is present. It chooses the tab list, resolves the start tab, rebuilds
     * the bar, picks the selected course, shows that tab's fragment and finally handles any saved
     * jump. Without course data or courses it logs the case and opens exam selection, changing no
     * state.
     */
    private void setupCourse(int tabType, String courseId) {
        if (homeSelectCourse == null || CollectionUtils.isEmpty(homeSelectCourse.getCourseList())) {
            FileLogger.error("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            startActivity(new Intent(context, SelectExaminActivity.class));
            return;
        }
        // 模版配置
        switch (getTemplateId()) {
            case 1:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_homebar_selector1, "练习", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_micro_class_selector, "0元课", 14));
                mainBarList.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                break;
            case 3:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_icon_find_selector, "首页", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));
                mainBarList.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));
                mainBarList.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));
                break;
            case 4:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_attend_class_selector, "上课", 20));
                mainBarList.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                mainBarList.add(new MainBarList(R.drawable.main_icon_gan_huo_selector, "发现", 16));
                mainBarList.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                break;
            default:
                mainBarList = homeSelectCourse.getAppTabbarList();
                break;
        }
        // A missing list triggers a new course request for tab 1, at most twice over this
        // activity's life; after that only a toast is shown. Either way the method stops here, so
        // no course is selected and no fragment is shown.
        if (mainBarList == null) {
            if (retryCount < 2) {
                retryCount++;
                requestInterestCourses(1);
            } else {
                showToast(R.string.unknown_error);
            }
            return;
        }
        if (mainBarList.size() > 0) {
            // Tab type 1 stands for the first tab, whatever its type. Any other type is kept when
            // some tab has it and falls back to the first tab otherwise. Example with tabs 1, 15,
            // 4, 6: tabType 7 reaches the last index without a match and becomes 1; tabType 6
            // matches on the last index, where the break comes before the check, so it stays 6.
            if (tabType == 1) {
                tabType = Integer.parseInt(mainBarList.get(0).getType());
            } else {
                boolean isFirstTab = false;
                for (int i = 0; i < mainBarList.size(); i++) {
                    if (tabType == Integer.parseInt(mainBarList.get(i).getType())) {
                        break;
                    }
                    if (i == mainBarList.size() - 1) {
                        isFirstTab = true;
                    }
                }
                if (isFirstTab) {
                    // 显示第一个操作栏
                    tabType = Integer.parseInt(mainBarList.get(0).getType());
                }
            }
            // 设置操作栏
            initMainBarDefault(tabType);
        } else {
            showToast(R.string.unknown_error);
        }
        // Stores the course data on the app instance; showFragment reads the category id from
        // there for tabs 11 to 14.
        App.getInstance().homeSelectCourse = homeSelectCourse;
        courseList = homeSelectCourse.getCourseList();
        // 使用传递的courseId定位课程
        int selectedCourseIndex = 0;
        // The course with the given id is selected, else the first one. The "0" passed by
        // setupCourseDefault, an empty id or an unknown id all keep index 0. The choice also
        // becomes the app's current course.
        if (!"0".equals(courseId) && !TextUtils.isEmpty(courseId)) {
            for (int i = 0; i < courseList.size(); i++) {
                if (courseId.equals(courseList.get(i).getId())) {
                    selectedCourseIndex = i;
                    break;
                }
            }
        }
        selectedCourse = App.getInstance().currentCourse = courseList.get(selectedCourseIndex);
        // A saved default_course in the per-user store wins when its id is still among the
        // courses, unless the resolved tab is 9528. The app's current course then holds the object
        // parsed from the store, not the list's own entry.
        PreferenceStore prefs = new PreferenceStore(context, "user_" + App.getUserInfo(context).getUid(), Context.MODE_PRIVATE);
        String value = prefs.getString("default_course", null);
        if (!TextUtils.isEmpty(value) && tabType != 9528) {
            HomeSelectCourse.CourseListBean defaultCourse = new Gson().fromJson(value, HomeSelectCourse.CourseListBean.class);
            for (HomeSelectCourse.CourseListBean courseListBean : homeSelectCourse.getCourseList()) {
                if (courseListBean.getId().equals(defaultCourse.getId())) {
                    App.getInstance().currentCourse = defaultCourse;
                    selectedCourse = defaultCourse;
                    break;
                }
            }
        }
        // Every listed type shows its own tab. 9528 shows tab 5, and every other value, including
        // 1 and 3, shows the home tab.
        switch (tabType) {
            case 2:
                showFragment(2);
                break;
            case 4:
                showFragment(4);
                break;
            case 5:
                showFragment(5);
                break;
            case 6:
                showFragment(6);
                break;
            case 7:
                showFragment(7);
                break;
            case 8:
                showFragment(8);
                break;
            case 9:
                showFragment(9);
                break;
            case 10:
                showFragment(10);
                break;
            case 11:
                showFragment(11);
                break;
            case 12:
                showFragment(12);
                break;
            case 13:
                showFragment(13);
                break;
            case 14:
                showFragment(14);
                break;
            case 15:
                showFragment(15);
                break;
            case 16:
                showFragment(16);
                break;
            case 19:
                showFragment(19);
                break;
            case 20:
                showFragment(20);
                break;
            default:
                if (tabType == 9528) {
                    showFragment(5);
                } else {
                    showFragment(1);
                }
                break;
        }
        // Any saved jump is handled last, after the tab has been chosen and its transaction
        // committed.
        handleJumpParam();
    }

    private void handleJumpParam() {
        // Acts only when the session is logged in, the default store's login_state is true and the
        // user is not a visitor. The saved jump is cleared through setJumpParam before JumpHandler
        // runs it.
        if (UserSession.getInstance().isLoggedIn(this) && new PreferenceStore(context, null, Context.MODE_PRIVATE).getBoolean("login_state", false) && !App.isVisitor) {
            JumpParam param = UserSession.getInstance().getJumpParam(context);
            if (param != null) {
                UserSession.getInstance().setJumpParam(context, false);
                JumpHandler.getInstance().handle(context, param);
            }
        }
    }

    private void setupCourseDefault(int tabType) {
        // Starts setup with the given tab and no specific course, so the first course, or the
        // saved default course, is used.
        setupCourse(tabType, "0");
    }

    @Override
    protected void handleMessage(Message msg) {
        // Message 1824 carries a HomeSelectCourse in obj; a null obj is ignored. The data is saved
        // as JSON under App_category in the default store, where requestInterestCourses reads it.
        switch (msg.what) {
            case 1824:
                if (msg.obj != null) {
                    homeSelectCourse = (HomeSelectCourse) msg.obj;
                    PreferenceStore.Editor editor = new PreferenceStore(context, null, Context.MODE_PRIVATE).edit();
                    editor.putString("App_category", new Gson().toJson(homeSelectCourse));
                    editor.apply();
                    // 处理待处理的标签页显示
                    if (pendingTabType != -1) {
                        setupCourse(pendingTabType, pendingCourseId);
                        pendingTabType = -1;
                    } else {
                        setupCourseDefault(1);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * 返回该标签本次是否需要刷新，并将其标记为已消费
     */
    public static boolean consumeTabVisibility(String tabName) {
        // Unknown names return false at once, before any pending reset is applied. For a known
        // name, a pending App.isTabResetPending first sets every flag to true and is cleared; then
        // that name's flag is returned and set to false. Example: two calls for 首页 return true and
        // then false, and a third returns true again only after a reset is requested.
        if (!tabVisibility.containsKey(tabName)) return false;
        // 重置标记：一次性全部恢复为true
        if (App.isTabResetPending) {
            for (String key : tabVisibility.keySet()) tabVisibility.put(key, true);
            App.isTabResetPending = false;
        }
        for (String key : tabVisibility.keySet()) {
            if (key.equals(tabName)) {
                boolean pendingRefresh = tabVisibility.get(key);
                tabVisibility.put(key, false); // 消费后回到 false
                return pendingRefresh;
            }
        }
        return false;
    }

    /**
     * 请求广告列表
     */
    public static void requestAdList(String type, String category, String course, String version, String pageType, Context context) {
        // The page type's key serves both as the request tag and as the tabVisibility name. A
        // pending App.isCategoryChanged sends isChange 1, clears that flag and skips the refresh
        // check. Otherwise the request goes out with isChange 0 only when consumeTabVisibility
        // returns true for the key, so each page asks for ads once per reset.
        String tag = AdKeyUtils.toKey(pageType);
        Map<String, String> map = new HashMap<>(16);
        map.put("type", type);
        map.put("market", App.market);
        map.put("categoryid", category);
        map.put("courseid", course);
        map.put("uid", App.getUserInfo(context).getUid());
        map.put("version", version);
        map.put("pageType", pageType);
        if (App.isCategoryChanged) {
            map.put("isChange", "1");
            App.isCategoryChanged = false;
        } else {
            if (!consumeTabVisibility(tag)) {
                return;
            }
            map.put("isChange", "0");
        }
        HttpHelper.request(context, tag, App.baseUrl + "/userInfo/getAdList", CATEGORY_ADVERT_LIST, map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("errcode");
                            // A reply with errcode 0 and at least one ad opens the ad dialog on
                            // the caller's context.
                            if (code == 0) {// 正常
                                ADMData admData = new Gson().fromJson(response, ADMData.class);
                                if (admData != null && admData.getList().size() > 0) {
                                    MainActivity.showAdDialog(admData.getList(), context);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> {
                    // 显示网络异常提示
                    Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles a tab request left in App.pendingShowTag by other screens. 9527 checks class
        // study for the pending course data's category when it has one; 9528 is left pending for
        // onNewIntent and showFragment; any other value is shown and then cleared.
        isResumed = true;
        if (App.pendingShowTag != -1) {
            if (App.pendingShowTag == 9527) {
                if (App.pendingHomeSelectCourse != null) {
                    if (App.pendingHomeSelectCourse.getCategoryId() != null) {
                        checkClassTabbar(App.pendingHomeSelectCourse.getCategoryId());
                    }
                }
            } else if (App.pendingShowTag == 9528) {
                return;
            } else {
                showFragment(App.pendingShowTag);
                App.pendingShowTag = -1;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 绑定相关视图对象
     */
    private void bindViews() {
        // Must run before the bar is built or the offline bar is shown. The home and mine buttons
        // send clicks to onClick, which shows tab 1 or tab 6.
        menuLayout = findViewById(R.id.main_menu);
        mainBarRecycler = findViewById(R.id.mainbar_rv);
        contentLayout = findViewById(R.id.main_content_fl);
        offlineLayout = findViewById(R.id.offline_ll);
        homeBarLayout = findViewById(R.id.main_homebar_ll);
        myBarLayout = findViewById(R.id.main_mybar_ll);
        // 给操作按钮添加点击事件监听器
        homeBarLayout.setOnClickListener(this);
        myBarLayout.setOnClickListener(this);
    }

    /**
     * Swaps the content frame's fragment for a tab type and records the type in App.currentTab. A
     * pending App.pendingShowTag overrides the argument, and 9528 maps to tab 5. Each call creates
     * a new fragment instance. Unlisted types commit an empty transaction and leave the screen
     * unchanged.
     */
    public void showFragment(int tabType) {
        int defineTabType = tabType;
        // 优先显示待处理的标签
        if (App.pendingShowTag != -1) {
            defineTabType = App.pendingShowTag;
        }
        // 待处理标签为9528时显示我的班级
        if (App.pendingShowTag == 9528) {
            defineTabType = 5;
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        switch (defineTabType) {
            case 1: // 主页
                App.currentTab = 1;
                Bundle bundle = new Bundle();
                // The default and template 1 home fragments get the selected course as JSON.
                // Templates 3 and 4 use home fragments created without arguments.
                bundle.putString("courseListBean", new Gson().toJson(selectedCourse));
                if (getTemplateId() == 1) {
                    moduleHomeFragment = new ModuleHomeFragment1();
                    moduleHomeFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, moduleHomeFragment,
                            trans.replace(R.id.main_content_fl, moduleHomeFragment));
                } else if (getTemplateId() == 3) {
                    FindFragment fragment = new FindFragment();
                    VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, fragment,
                            trans.replace(R.id.main_content_fl, fragment));
                } else if (getTemplateId() == 4) {
                    HomeFragmentTwo fragmentTwo = new HomeFragmentTwo();
                    VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, fragmentTwo,
                            trans.replace(R.id.main_content_fl, fragmentTwo));
                } else {
                    homeFragment = new HomeFragment();
                    homeFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, homeFragment,
                            trans.replace(R.id.main_content_fl, homeFragment));
                }
                // Offline mode highlights the fixed bar item, because the offline start does not
                // build the grid bar.
                if (App.isOfflineMode) {
                    selectBarItem(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                }
                break;
            case 2: // 班级
                App.currentTab = 2;
                classFragment = new ClassFragment();
                Bundle bundle2 = new Bundle();
                // isClass comes from the activity's launch intent and is 0 when absent.
                bundle2.putInt("isClass", getIntent().getIntExtra("isClass", 0));
                classFragment.setArguments(bundle2);
                VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, classFragment,
                        trans.replace(R.id.main_content_fl, classFragment));
                break;
            case 3: // 首次免费领
                // Opens a separate screen instead of a fragment. App.currentTab is not changed,
                // and the transaction below commits empty.
                startActivity(new Intent(this, FreeCollarActivity.class).putExtra("categoryId", homeSelectCourse.getCategoryId()));
                break;
            case 4: // 购买(热卖)
                App.currentTab = 4;
                Bundle bundle1 = new Bundle();
                // A course id left in App.pendingCourseId (-1 means none) is passed once and then
                // reset to -1.
                if (App.pendingCourseId != -1) {
                    bundle1.putInt("courseId", App.pendingCourseId);
                    App.pendingCourseId = -1;
                }
                // The page title is the title of the bar entry of type 4, or 购买 when the bar has
                // no such entry.
                String title = "购买";
                String curTabStr = String.valueOf(4);
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (curTabStr.equals(mainBarList.get(i).getType())) {
                            title = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                bundle1.putString("title", title);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle1);
                    VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, featuredCourseOneFragment,
                            trans.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment towFragment = new FeaturedCourseTowFragment();
                    towFragment.setArguments(bundle1);
                    VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, towFragment,
                            trans.replace(R.id.main_content_fl, towFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle1);
                    VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, featuredCourseFragment,
                            trans.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            case 5: // 我的班级
                App.currentTab = 5;
                myClassFragment = new MyClassFragment();
                VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, myClassFragment,
                        trans.replace(R.id.main_content_fl, myClassFragment));
                break;
            case 6:// 我的
                App.currentTab = 6;
                // Mine tab chosen by template; for any other template, isClassroomApp decides
                // between the two remaining fragments.
                if (getTemplateId() == 1) {
                    mineFragment = new MineFragment();
                    VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, mineFragment,
                            trans.replace(R.id.main_content_fl, mineFragment));
                } else if (getTemplateId() == 3) {
                    MTowMineFragment fragment = new MTowMineFragment();
                    VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, fragment,
                            trans.replace(R.id.main_content_fl, fragment));
                } else if (getTemplateId() == 4) {
                    MyBKTKFragment myBKTKFragment = new MyBKTKFragment();
                    VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, myBKTKFragment,
                            trans.replace(R.id.main_content_fl, myBKTKFragment));
                } else {
                    if (isClassroomApp()) {
                        bkktMyFragment = new BkktMyFragment();
                        VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, bkktMyFragment,
                                trans.replace(R.id.main_content_fl, bkktMyFragment));
                    } else {
                        myFragment = new MyFragment();
                        VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, myFragment,
                                trans.replace(R.id.main_content_fl, myFragment));
                    }
                }
                if (App.isOfflineMode) {
                    selectBarItem(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                }
                break;
            case 7:// 直播
                App.currentTab = 7;
                LiveFragmentNew liveFragmentNew = new LiveFragmentNew();
                VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, liveFragmentNew,
                        trans.replace(R.id.main_content_fl, liveFragmentNew));
                break;
            case 8:// 我的题库
                App.currentTab = 8;
                MyQuestionsFragment fragment = MyQuestionsFragment.newInstance(false);
                VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, fragment,
                        trans.replace(R.id.main_content_fl, fragment));
                break;
            case 9:// 公开课
                App.currentTab = 9;
                PublicClassFragment publicClassFragment = new PublicClassFragment();
                VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, publicClassFragment,
                        trans.replace(R.id.main_content_fl, publicClassFragment));
                break;
            case 10:// 购买列表
                App.currentTab = 10;
                Bundle bundle3 = new Bundle();
                if (App.pendingCourseId != -1) {
                    bundle3.putInt("courseId", App.pendingCourseId);
                    App.pendingCourseId = -1;
                }
                // Tab 10 repeats tab 4's title lookup, still keyed by type 4, and its fragment
                // choice per template.
                String newTabTitle = "购买";
                String newTabStr = String.valueOf(4);
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (newTabStr.equals(mainBarList.get(i).getType())) {
                            newTabTitle = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                bundle3.putString("title", newTabTitle);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle3);
                    VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, featuredCourseOneFragment,
                            trans.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment towFragment = new FeaturedCourseTowFragment();
                    towFragment.setArguments(bundle3);
                    VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, towFragment,
                            trans.replace(R.id.main_content_fl, towFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle3);
                    VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, featuredCourseFragment,
                            trans.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            case 11:// 视频课
                App.currentTab = 11;
                Bundle bundle4 = new Bundle();
                // Tabs 11 and 12 pass App.pendingCourseId as it is, -1 included, without clearing
                // it. Tabs 11 to 14 read the category from the course data that setupCourse stored
                // on the app instance.
                bundle4.putInt("courseId", App.pendingCourseId);
                bundle4.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeVideoModuleFragment videoModuleFragment = new HomeVideoModuleFragment();
                videoModuleFragment.setArguments(bundle4);
                VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, videoModuleFragment,
                        trans.replace(R.id.main_content_fl, videoModuleFragment));
                break;
            case 12:// 题库课程
                App.currentTab = 12;
                Bundle bundle5 = new Bundle();
                bundle5.putInt("courseId", App.pendingCourseId);
                bundle5.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                QuestionBankCourseFragment questionBankCourseFragment = new QuestionBankCourseFragment();
                questionBankCourseFragment.setArguments(bundle5);
                VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, questionBankCourseFragment,
                        trans.replace(R.id.main_content_fl, questionBankCourseFragment));
                break;
            case 13:// 直播模块
                App.currentTab = 13;
                Bundle bundle6 = new Bundle();
                bundle6.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeLiveModuleFragment live_module_fragment = new HomeLiveModuleFragment();
                live_module_fragment.setArguments(bundle6);
                VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, live_module_fragment,
                        trans.replace(R.id.main_content_fl, live_module_fragment));
                break;
            case 14:// 0元课
                App.currentTab = 14;
                Bundle bundle7 = new Bundle();
                bundle7.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeMicroClassFragment micro_module_fragment = new HomeMicroClassFragment();
                micro_module_fragment.setArguments(bundle7);
                VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, micro_module_fragment,
                        trans.replace(R.id.main_content_fl, micro_module_fragment));
                break;
            case 15:// 学习
                App.currentTab = 15;
                StudyFragment studyFragment = new StudyFragment();
                VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, studyFragment,
                        trans.replace(R.id.main_content_fl, studyFragment));
                break;
            case 16:// 发现（干货）
                App.currentTab = 16;
                DiscoverFragment discoverFragment = new DiscoverFragment();
                VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, discoverFragment,
                        trans.replace(R.id.main_content_fl, discoverFragment));
                break;
            case 19:// 题库
                App.currentTab = 19;
                QuestionBankFragment questionBankFragment = new QuestionBankFragment();
                VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, questionBankFragment,
                        trans.replace(R.id.main_content_fl, questionBankFragment));
                break;
            case 20:// 上课
                App.currentTab = 20;
                AttendClassFragment attendClassFragment = new AttendClassFragment();
                VdsAgent.onFragmentTransactionReplace(trans, R.id.main_content_fl, attendClassFragment,
                        trans.replace(R.id.main_content_fl, attendClassFragment));
                break;
        }
        trans.commit();
        // The tab type was already taken from this tag above. Here the bar is rebuilt so its
        // selection matches that tab, and the tag is cleared so it applies only once.
        if (App.pendingShowTag != -1) {
            // 选中下面的按钮
            initMainBarDefault(App.pendingShowTag);
            App.pendingShowTag = -1;
        }
    }

    /**
     * Moves the selected state from the views marked last time to the three views with the given
     * ids; on the first call there is nothing to clear. In this file it is called only from
     * showFragment in offline mode.
     */
    public void selectBarItem(int layout, int image, int text) {
        if (selectedTabLayout != null) {
            selectedTabLayout.setSelected(false);
        }
        if (selectedTabIcon != null) {
            selectedTabIcon.setSelected(false);
        }
        if (selectedTabText != null) {
            selectedTabText.setSelected(false);
        }
        selectedTabLayout = findViewById(layout);
        selectedTabIcon = findViewById(image);
        selectedTabText = findViewById(text);
        selectedTabLayout.setSelected(true);
        selectedTabIcon.setSelected(true);
        selectedTabText.setSelected(true);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The home button shows tab 1 and the mine button tab 6; a pending tag still overrides
        // either in showFragment.
        switch (v.getId()) {
            case R.id.main_homebar_ll: // 主页
                showFragment(1);
                break;
            case R.id.main_mybar_ll: // 我的
                showFragment(6);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Exit needs two presses within 2 seconds. A first press, or one after a longer gap, shows
        // a hint and records the time. Example: presses at 10000 ms and 11500 ms are 1500 apart,
        // so the second one exits; presses at 10000 and 12500 are 2500 apart, so the hint shows
        // again. Exiting clears the user session, releases VodSite and exits the app.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastBackPressTime) > 2000L) {
            CustomToast toast = CustomToast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            UserSession.getInstance().clearSession(context);
            super.onBackPressed();
            VodSite.release();
            App.exitApp();
            finish();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    public static void showAdDialog(List<ADMData.ListBean> data, Context context) {
        // Shows the ad dialog only with a non-null context and at least one ad.
        if (data != null && data.size() > 0 && context != null) {
            AdDialog dialog = new AdDialog(context, data);
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * 通知栏权限打开设置
     */
    public void showNoticeDialog() {
        // Builds a full-width, untitled dialog that cannot be cancelled by back or outside
        // touches. The close button records the dismissal in the user session; the go button opens
        // this app's notification settings.
        Dialog dialog = new Dialog(context, R.style.dialog_style);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            //设置大小
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_notification_msg, null);
        root.findViewById(R.id.close_iv).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dialog.dismiss();
            UserSession.getInstance().saveNoticeDismissed(context); //记录用户通知提示
        });
        View go = root.findViewById(R.id.btn_go);
        go.setSelected(true);
        go.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dialog.dismiss();
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            }
            // NEW_TASK is set on the settings intent before it is started.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        // Before the dialog shows, the stored isOpenNoticeAuthority value is synced with the
        // system through homeFragment. Enabled with a stored "0" reports "1"; disabled, or nothing
        // stored, with a stored "1" reports "0"; every other case does nothing. homeFragment is
        // set only when tab 1 is shown under a template other than 1, 3 or 4.
        String isOpenNoticeAuthority = new PreferenceStore(context, null, Context.MODE_PRIVATE).getString("isOpenNoticeAuthority", "");
        if (isNotificationEnabled(this) && !TextUtils.isEmpty(isOpenNoticeAuthority)) {//开启通知权限
            if ("0".equals(isOpenNoticeAuthority)) {
                homeFragment.updateNoticeAuthority("1");
            }
        } else {
            if ("1".equals(isOpenNoticeAuthority)) {
                homeFragment.updateNoticeAuthority("0");
            }
        }
        dialog.setContentView(root);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * 检测通知权限
     */
    public boolean isNotificationEnabled(Context context) {
        boolean isOpen;
        try {
            // Any exception from the check counts as notifications being disabled.
            isOpen = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            isOpen = false;
        }
        return isOpen;
    }

    /**
     * 获取模板id
     */
    public static int getTemplateId() {
        // With no course data it stores an empty HomeSelectCourse with template 0, so later null
        // checks on homeSelectCourse see an object that may have no courses. Template 0, like any
        // id other than 1, 3 or 4, selects the default tabs and fragments.
        if (homeSelectCourse == null) {
            homeSelectCourse = new HomeSelectCourse();
            homeSelectCourse.setTemplateId(0);
        }
        return homeSelectCourse.getTemplateId();
    }

    public static boolean isClassroomApp() {
        // Compares two fixed strings, so the result never changes at run time. It decides between
        // BkktMyFragment and MyFragment for the mine tab under the default template.
        return "com.bkclassroom".equals("cn.bkw_fire_control");
    }

    /**
     * 当前包名是否在下列包名之中
     */
    public static boolean isSupportedFlavor() {
        // The switch value is the fixed package name, which appears among the cases, so this
        // returns true.
        switch ("cn.bkw_fire_control") {
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_cpa":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_Junior_accountant":
            case "cn.bkw_fire_control":
            case "cn.manufacturing_cost":
            case "com.prisavan_health":
            case "com.bkquestionbank_secondfire":
                return true;
            default:
                return false;
        }
    }

    /**
     * 当前包名是否在下列包名之中
     */
    public static boolean isCloudFlavor() {
        // The fixed package name matches none of these cases, so this returns false.
        switch ("cn.bkw_fire_control") {
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_teacher":
            case "cn.yutk_fire":
                return true;
            default:
                return false;
        }
    }

    /**
     * 当前包名是否在下列包名之中
     */
    public static boolean isTfkingFlavor() {
        // The fixed package name matches none of these cases, so this returns false.
        switch ("cn.bkw_fire_control") {
            case "com.tfking_fund":
            case "com.tfking_securities":
            case "com.tfking_futures":
            case "com.tfking_meconomist":
            case "com.tfking_erjian":
            case "com.tfking_maccounting":
            case "com.tfking_health":
            case "com.tfking_bank":
            case "com.tfking_institute":
            case "com.tfking_bankrecruit":
            case "com.prisavan_abuildingtfw":
            case "com.tfking_junioraccountant":
            case "com.tfking_teacher":
            case "com.cqwgquestionbank_firetfw":
            case "com.prisavan_registaccountanttfw":
                return true;
            default:
                return false;
        }
    }

    public static boolean isLegacyFlavor() {
        // With only a default branch, this always returns false.
        switch ("cn.bkw_fire_control") {
            default:
                return false;
        }
    }

    private void uploadGioBinding() {
        // Reports the device uuid, uid, package name, market, visitor flag ("1" or "0") and
        // platform "2" to the server. A successful reply needs no handling; a failure dismisses
        // the dialog.
        Map<String, String> map = new HashMap<>(8);
        map.put("phone_uuid", App.getPhoneUuid(context));
        map.put("userid", App.getUserInfo(context).getUid());
        map.put("package_name", "cn.bkw_fire_control");
        map.put("market", App.market);
        map.put("is_visitor", App.isVisitor ? "1" : "0");
        map.put("platform", "2");
        HttpHelper.request(context, requestTag, App.baseUrl + "/index/addGIOMsg",
                "添加gio绑定信息", map,
                response -> {
                },
                error -> {
                    dismissDialog();
                });
    }
}
