/*
 * Shows a splash screen with a five-second skip countdown and an optional swipeable ad banner,
 * then opens one follow-up screen chosen from the launching Intent. parseIntent reads the target
 * and the ad list from extras and may cut the list down to one ad that rotates across launches;
 * initViews then fills the pager, the indicator dots and the ad text. Every exit goes through
 * jumpToTarget, which is reached from the countdown, the skip button, an ad click or onResume, and
 * whose jumpStarted flag turns later calls into no-ops. The jumpOnResume flag is cleared by any
 * click; it stops the countdown from jumping and makes the next onResume jump instead.
 */
package com.prisavan.loginandregister;

import adapter.BannerPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import converter.BannerConverter;

import cn.bkw_fire_control.R;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.utils.JumpHandler;
import com.prisavan.utils.PreferenceStore;
import com.prisavan.utils.ViewClickListener;
import com.prisavan.view.RootAdsViewPager;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.Calendar;

/**
 * app开屏页面
 */
public class AdvertisementOneActivity extends BaseActivity {
    private Context appContext;
    /**
     * Set by the pager's touch listener; autoScrollTask only advances a page while this is false.
     */
    private boolean touching = false;
    private TextView jumpButton;
    /**
     * Seconds shown on the skip button; countdownHandler lowers it once per second and jumps when
     * a tick finds it at 1.
     */
    private int countdown = 5;
    private boolean jumpOnResume = true; // 点击后不要重复执行跳转
    /**
     * Set just before startActivity, so a second jumpToTarget call (for example from parseIntent
     * and then initViews) neither starts a second activity nor calls finish twice.
     */
    private boolean jumpStarted = false;
    /**
     * Only its runtime class is used, to build the Intent in jumpToTarget; it is assigned only
     * when the "act" extra matches one of the four cases.
     */
    private Activity targetActivity;
    /**
     * Filled only from the "homeSelectCourse" extra in the "main" case and passed on to the target
     * as JSON.
     */
    private HomeSelectCourse homeSelectCourse;
    private ADMData banner = null; // 开屏轮播广告对象
    private RootAdsViewPager adsPager;
    private BannerPagerAdapter adapter;
    private boolean loggedIn;
    private PreferenceStore prefs;
    private PreferenceStore.Editor prefsEditor;
    // 开屏广告
    private View defaultAdView;
    private View appAdView;
    private TextView titleText;
    private TextView contentText;
    private LinearLayout indicatorLayout;
    /**
     * Index of the ad to show on this launch when rotation is on; it is read from prefs and saved
     * back incremented.
     */
    private int curBootAdPosition;
    private String courseId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        // Kept in its own field so that the anonymous listeners below can pass it to addAdRecord.
        appContext = context;
        initViews();
    }

    private void initViews() {
        prefs = new PreferenceStore(context, null, Context.MODE_PRIVATE);
        loggedIn = prefs.getBoolean("login_state", false);
        curBootAdPosition = prefs.getInt("CurBootAdPosition", 0);
        prefsEditor = prefs.edit();
        adapter = new BannerPagerAdapter();
        indicatorLayout = findViewById(R.id.root_ad_pager_indicator);
        adsPager = findViewById(R.id.root_ad_pager);
        // Must run after prefs, prefsEditor, indicatorLayout and adsPager are set, because the
        // rotation branch in parseIntent writes the pref and uses both views.
        parseIntent(); // 解析跳转目标和广告数据
        // 判断是否需要加载广告
        if (App.showBootAd) {
            // An empty or missing list skips the pager setup entirely; parseIntent has already
            // called jumpToTarget in that case, so this call returns at once.
            if (null != banner && banner.getList().size() > 0) {
                App.bootAdShown = true;
                // 显示广告页面
                adsPager.setAdapter(adapter);
                adapter.setData(banner.getList());
                // 添加广告指示点
                addIndicatorDots();
                if (banner != null && banner.getList().size() > 1) {
                    // Starts the pager far from position 0 at a multiple of the list size, so the
                    // modulo maps it to ad 0 and there is room to swipe backward. With 2 ads,
                    // 1073741823 is odd, so the loop stops at 1073741822, which is real position
                    // 0.
                    for (int i = 1073741823; i > banner.getList().size(); i--) {
                        if (i % banner.getList().size() == 0) {
                            // 设置viewpager中选中页面
                            adsPager.setCurrentItem(i);
                            break;
                        }
                    }
                } else if (banner != null) {
                    adsPager.setCurrentItem(0);
                }
            } else {
                jumpToTarget(); // 未成功加载广告，直接跳转
            }
        } else {
            jumpToTarget();
        }

        adsPager.setOnRootAdsPagerItemClickListener(new RootAdsViewPager.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Pager positions can run far past the list size, so they are wrapped back to a
                // list index; with 3 ads, position 7 gives index 1.
                int realPos = pos % banner.getList().size();
                // Cleared before anything else, so the countdown no longer jumps and the next
                // onResume (on returning from the ad's destination) moves on to the target.
                jumpOnResume = false;
                // A user who is not logged in only leaves the splash screen; the ad is neither
                // recorded nor opened.
                if (!loggedIn) {
                    jumpToTarget();
                } else if (null != banner && banner.getList().size() > 0) {
                    ADMData.ListBean adBanner = banner.getList().get(realPos);
                    if (null != adBanner) {
                        MainActivity.addAdRecord(adBanner.getId(), "2", "", appContext, getClass().getSimpleName());

                        ViewPagerBanner viewPagerBanner = BannerConverter.convert(adBanner);
                        JumpParam param = new JumpParam(viewPagerBanner);

                        // 在子线程中跳转
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                JumpHandler.getInstance().jump(context, param);
                            }
                        }).start();

                        // For page id "16" the splash moves on at once as well; for other pages it
                        // waits for onResume.
                        if (TextUtils.equals(param.getPageId(), "16")) {
                            jumpToTarget();
                        }
                    }

                }
            }
        });

        adsPager.setOnRootAdsViewPagerTouchListener(new RootAdsViewPager.TouchListener() {
            @Override
            public void onTouchChanged(boolean isTouching) {
                touching = isTouching;
            }
        });

        adsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 更新指示点显示
                int realPos = 0 != banner.getList().size() ? position % (banner.getList().size()) : 0;
                selectIndicatorDot(realPos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        defaultAdView = findViewById(R.id.default_ad);
        appAdView = findViewById(R.id.bkw_firecontrol_ad);
        jumpButton = findViewById(R.id.id_jump);
        jumpButton.setOnClickListener(jumpClickListener); // 点击跳过

        titleText = findViewById(R.id.id_tv_title);
        contentText = findViewById(R.id.id_tv_content);

        // 启动计时
        updateCountdownText();

        // Each visibility change is followed by the matching VdsAgent.onSetViewVisibility call
        // with the same view and value.
        if (applyAdTextForApp()) {
            defaultAdView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(defaultAdView, View.GONE);
            appAdView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(appAdView, View.VISIBLE);
        } else {
            appAdView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(appAdView, View.GONE);
            defaultAdView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(defaultAdView, View.VISIBLE);
        }
    }

    /**
     * Fills the title and the year-prefixed content text and returns true for the listed package
     * names, and returns false without touching the views for any other name.
     */
    private boolean applyAdTextForApp() {
        // 按应用包名决定是否显示年度广告文案
        switch ("cn.bkw_fire_control") {
            case "cn.yutk_fire":
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_futures":
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_cpa":
            case "cn.bkw_securities":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_fire_control":
            case "cn.bkw_Junior_accountant":
            case "com.tfking_bank":
            case "com.tfking_bankrecruit":
            case "com.tfking_erjian":
            case "com.tfking_fund":
            case "com.tfking_futures":
            case "com.tfking_health":
            case "com.tfking_institute":
            case "com.tfking_junioraccountant":
            case "com.tfking_maccounting":
            case "com.tfking_meconomist":
            case "com.tfking_securities":
            case "com.tfking_teacher":
            case "com.prisavan_registaccountanttfw":
                // Takes the current year from the device clock, so the text changes with the
                // calendar year, not with the ad data.
                String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                String content = year + getResources().getString(R.string.advertisement_content);
                titleText.setText(getResources().getString(R.string.advertisement_title));
                contentText.setText(content);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only runs after a click has cleared jumpOnResume; on first launch the flag is still true
        // and nothing happens here.
        if (!jumpOnResume) {
            jumpToTarget();
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            // Each case sets only the activity class and, for "main", the course carried over; an
            // unmatched value leaves targetActivity unset.
            switch (intent.getStringExtra("act")) {
                case "selectExamin":
                    // 跳转选择考试
                    targetActivity = new SelectExaminActivity();
                    // The two literals differ, so this comparison is false and the "selectExamin"
                    // case keeps SelectExaminActivity.
                    if ("com.bkquestionbank".equals("cn.bkw_fire_control")) {
                        targetActivity = new SelectExaminTwoActivity();
                    }
                    break;
                case "selectSubject":
                    // 跳转选择科目
                    targetActivity = new SelectSubjectActivity();
                    break;
                case "main":
                    // 跳转刷题主页
                    targetActivity = new MainActivity();
                    // The extra is parsed only when it is present and non-empty; otherwise the
                    // field stays null and nothing is forwarded.
                    if (null != intent.getStringExtra("homeSelectCourse") && !intent.getStringExtra("homeSelectCourse").isEmpty()) {
                        homeSelectCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
                    }
                    break;
                case "login":
                    // 跳转登录
                    targetActivity = new ChooseLoginModeActivity();
                    break;
            }

        }


        if (null != intent) {
            banner = new Gson().fromJson(intent.getStringExtra("banner"), ADMData.class);
            // With no ads there is nothing to show, so the splash leaves straight away without
            // waiting for the countdown.
            if (null == banner || banner.getList().size() == 0) {
                jumpToTarget();
            } else {
                // 轮询
                if (MainActivity.isSupportedFlavor()) {
                    if (null != banner.getList() && banner.getList().size() > 0) {
                        // Wraps the saved index once it passes the end. With 3 ads and a saved
                        // value of 3, this launch shows ad 0 and saves 1; with a saved value of 2,
                        // it shows ad 2 and saves 3.
                        if (curBootAdPosition > banner.getList().size() - 1) {
                            curBootAdPosition = 0;
                        }
                        ADMData.ListBean bean = banner.getList().get(curBootAdPosition);
                        // 移除其他广告
                        banner.getList().clear();
                        banner.getList().add(bean);
                        curBootAdPosition++;
                        prefsEditor.putInt("CurBootAdPosition", curBootAdPosition);
                        prefsEditor.apply();
                        indicatorLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(indicatorLayout, View.GONE);
                        // 此时设置不可滑动
                        if (banner.getList().size() == 1) {
                            adsPager.setNoScroll(true);
                        }
                    }
                }
            }
        }
        // 获取默认课程id
        PreferenceStore userStore = new PreferenceStore(context, "user_" + App.getUserInfo(context).getUid(), Context.MODE_PRIVATE);
        HomeSelectCourse.CourseListBean courseListBean = null;
        String defaultCourse = userStore.getString("default_course", "");

        String choose_course = prefs.getString("App_category", null);
        // This local variable hides the field of the same name, so the field keeps only the value
        // read from the Intent.
        HomeSelectCourse homeSelectCourse = null;
        if (!TextUtils.isEmpty(choose_course)) {
            homeSelectCourse = new Gson().fromJson(choose_course, HomeSelectCourse.class);
        }

        // A saved default course takes priority; otherwise the first course in the stored
        // "App_category" list is used, and courseId stays "" when neither is available.
        if (!TextUtils.isEmpty(defaultCourse)) {
            courseListBean = new Gson().fromJson(defaultCourse, HomeSelectCourse.CourseListBean.class);
            courseId = courseListBean.getId();
        } else if (homeSelectCourse != null && homeSelectCourse.getCourseList() != null && homeSelectCourse.getCourseList().size() > 0) {
            courseId = homeSelectCourse.getCourseList().get(0).getId();
        }
    }

    private void jumpToTarget() {
        if (jumpStarted) return;
        // Forwards the course received in the Intent, then finishes, so the splash screen is
        // removed from the back stack.
        Intent intent = new Intent(this, targetActivity.getClass());
        if (null != homeSelectCourse) {
            intent.putExtra("homeSelectCourse", new Gson().toJson(homeSelectCourse));
        }
        jumpStarted = true;
        startActivity(intent);
        finish();
    }

    private void updateCountdownText() {
        // For example, countdown 3 gives "跳过3s".
        String text = "跳过" + countdown + "s";
        jumpButton.setText(text);
        // The handler is null after onDestroy, so a late call posts nothing.
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessageDelayed(1001, 1000);
        }
    }

    /**
     * 禁用返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes Back, so the splash can only be left through
                // jumpToTarget.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            // Drops the pending tick and clears the field, so neither handleMessage nor
            // updateCountdownText can queue another tick after destruction.
            countdownHandler.removeMessages(1001);
            countdownHandler = null;
        }
    }

    private ViewClickListener jumpClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.id_jump) {
                // Records the first ad in the list; when rotation is on, this is the only ad and
                // the one shown.
                MainActivity.addAdRecord(banner.getList().get(0).getId(), "3", "", appContext, getClass().getSimpleName());
                // Clearing the flag also makes any tick already posted skip its jump; jumpStarted
                // guards the onResume path.
                jumpOnResume = false;
                jumpToTarget();
            }
        }
    };

    /**
     * Bound to the main looper, so the scroll task always runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // A tick that finds the pager touched, or that has only one ad, posts no further tick,
            // so scrolling stops until the window is attached again.
            if (!touching) {
                if (banner.getList().size() > 1) {
                    int pos = adsPager.getCurrentItem();
                    // Moves one page forward with animation and schedules the next move 2 seconds
                    // later.
                    adsPager.setCurrentItem(pos + 1, true);
                    mainHandler.postDelayed(this, 2000);
                }
            }
        }
    };

    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                // Counting from 5, the button shows 5, 4, 3, 2 and 1 about one second apart, and
                // the jump comes on the fifth tick, roughly five seconds after start.
                if (countdown == 1) {
                    // 结束计时，跳转
                    if (jumpOnResume) {
                        jumpToTarget();
                    }
                } else {
                    // 继续计时
                    countdown--;
                    updateCountdownText();
                }
            }
            // Returning false lets the Handler's own handleMessage run too; this class does not
            // override it.
            return false;
        }
    });


    /**
     * 选中底部的指示点中第pos个点
     */
    private void selectIndicatorDot(int pos) {
        // Highlights the dot at pos and resets all the others, so exactly one dot is highlighted
        // when pos is within the child count.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            View selectedDot = indicatorLayout.getChildAt(i);
            if (i == pos) {
                selectedDot.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            } else {
                selectedDot.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            }
        }
    }

    /**
     * 添加底部的指示点
     */
    private void addIndicatorDots() {
        // A single ad gets no dots, so selectIndicatorDot loops over zero children.
        if (banner != null && banner.getList().size() > 1) {
            for (int i = 0; i < banner.getList().size(); i++) {
                View dot = new View(this);
                dot.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));

                // 设置底部指示点LayoutParams，control by code
                LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(20, 20);
                dotLayoutParams.setMargins(10, 0, 10, 0);
                dot.setLayoutParams(dotLayoutParams);
                indicatorLayout.addView(dot);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollTask != null && mainHandler != null) {
            // Auto-scroll begins 2 s after the window is attached, so the first ad shows first, and
            // is removed on detach, so no callback runs against a detached pager.
            mainHandler.postDelayed(autoScrollTask, 2000);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScrollTask != null && mainHandler != null) {
            mainHandler.removeCallbacks(autoScrollTask);
        }
    }
}
