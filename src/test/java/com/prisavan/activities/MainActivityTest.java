/*
 * Drives MainActivity under Robolectric. Before each test Harness starts a stub server and logs in
 * user 1001, and after it Harness is finished. open builds the activity from an intent with a show
 * tag and an optional course payload. page reads the fragment in the main content frame, barTitles
 * joins the bottom bar's titles, and tap clicks a bar item. The tests cover the bar and pages each
 * template builds, a tap on the open tab, how the first tab and course are picked, the cache and
 * subject-selection fallback, offline mode, and exiting with a double back press.
 */
package com.prisavan.activities;

import static com.prisavan.Harness.category;
import static com.prisavan.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.Harness;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.bktk_module.AttendClassFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.view.MyScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.bkw_fire_control.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Harness.start();
        // Every test starts logged in as uid 1001, which matches the user_1001 store that later
        // tests write their default course into.
        Harness.login("1001");
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so what Harness.start set up is finished
        // each time.
        Harness.finish();
    }

    /**
     * A null course sends no homeSelectCourse extra, which leaves MainActivity to fall back on the
     * App_category cache or on subject selection. The controller is returned rather than the
     * activity so that setupCourseRules can call newIntent on it.
     */
    private ActivityController<MainActivity> open(String course, int showTag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("showtag", showTag);
        if (course != null) {
            intent.putExtra("homeSelectCourse", course);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        until(() -> true);
        return controller;
    }

    private static Fragment page(MainActivity activity) {
        // The page is whatever fragment currently sits in main_content_fl, so a bar tap is checked
        // by the class that replaced it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    /**
     * Joins the main_bar_title text of each attached bar child with single spaces and trims the
     * last space. Bar items of types 1, 4 and 6 under template 0 read "t1 t4 t6".
     */
    private static String barTitles(MainActivity activity) {
        RecyclerView bar = activity.findViewById(R.id.mainbar_rv);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.append(((TextView) bar.getChildAt(i).findViewById(R.id.main_bar_title)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    private static void tap(MainActivity activity, int position) {
        RecyclerView bar = activity.findViewById(R.id.mainbar_rv);
        // position is a child index of the RecyclerView, not an adapter position, so it matches
        // the bar order only while every item is attached.
        bar.getChildAt(position).performClick();
        until(() -> true);
    }

    @Test
    public void eachTemplateBuildsItsBarAndEachItemOpensItsPage() {
        // Each value holds the expected bar titles first, then the page class of each bar item in
        // order, so a bar has expected.length - 1 items. Every template gets tab types 1, 4 and 6,
        // yet templates 3 and 4 build four and five items, so these bars come from the template
        // and not from the tab list.
        Map<Integer, String[]> templates = Map.of(
                1, new String[]{"练习 0元课 我的", "ModuleHomeFragment1", "HomeMicroClassFragment", "MineFragment"},
                3, new String[]{"首页 学习 热卖 我的", "FindFragment", "StudyFragment", "FeaturedCourseTowFragment", "MTowMineFragment"},
                4, new String[]{"首页 上课 题库 发现 我的", "HomeFragmentTwo", "AttendClassFragment", "QuestionBankFragment",
                        "DiscoverFragment", "MyBKTKFragment"});
        templates.forEach((template, expected) -> {
            // Show tag 1 opens the template's first page and sets App.currentTab to 1.
            MainActivity activity = open(category(template, 1, 4, 6), 1).get();
            assertEquals(expected[0], barTitles(activity));
            assertEquals(expected[1], page(activity).getClass().getSimpleName());
            assertEquals(1, App.currentTab);
            // The loop goes from the last item back to the first, so the first tap never lands on
            // the tab that is already open. For template 4, i runs from 4 down to 0, and item i
            // must show expected[i + 1].
            for (int i = expected.length - 2; i >= 0; i--) {
                tap(activity, i);
                assertEquals(expected[i + 1], page(activity).getClass().getSimpleName());
            }
        });

        // Template 0 takes its bar from the server's tab list: every type opens its page.
        MainActivity activity = open(category(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 19, 20), 1).get();
        // One entry for each of the 18 tab types passed above, in the same order. The null slot is
        // type 3, which starts FreeCollarActivity instead of swapping the content fragment. Types
        // 4 and 10 both open FeaturedCourseFragment.
        String[] pages = {"HomeFragment", "ClassFragment", null, "FeaturedCourseFragment", "MyClassFragment", "MyFragment",
                "LiveFragmentNew", "MyQuestionsFragment", "PublicClassFragment", "FeaturedCourseFragment", "HomeVideoModuleFragment",
                "QuestionBankCourseFragment", "HomeLiveModuleFragment", "HomeMicroClassFragment", "StudyFragment",
                "DiscoverFragment", "QuestionBankFragment", "AttendClassFragment"};
        // The loop starts at index 17, AttendClassFragment, so the first tap leaves the open
        // HomeFragment tab.
        for (int i = pages.length - 1; i >= 0; i--) {
            tap(activity, i);
            if (pages[i] == null) {
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals(FreeCollarActivity.class.getName(), started.getComponent().getClassName());
                // The free-course screen must receive categoryId 1210. It is then built from the
                // very intent that the tab started, and it must list two items once the server
                // answers.
                assertEquals("1210", started.getStringExtra("categoryId"));
                ListView free = Robolectric.buildActivity(FreeCollarActivity.class, started).setup().get().findViewById(R.id.list_view);
                until(() -> free.getAdapter().getCount() == 2);
                // The open tab stays, so a second tap opens the free courses again.
                tap(activity, i);
                assertEquals(FreeCollarActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            } else {
                assertEquals(pages[i], page(activity).getClass().getSimpleName());
            }
        }
        // Tab 4's page takes its title from the bar item of type 4.
        tap(activity, 3);
        assertEquals("t4", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
    }

    @Test
    public void aTapOnTheOpenTabScrollsItToTheTop() {
        // Template 0 with types 1 and 6 opens HomeFragment, whose home_scrollview is the view
        // being scrolled.
        MainActivity activity = open(category(0, 1, 6), 1).get();
        MyScrollView scroll = activity.findViewById(R.id.home_scrollview);
        ((LinearLayout) scroll.getChildAt(0)).addView(new View(activity), new LinearLayout.LayoutParams(10, 20000));
        // Measures and lays out the scroll view at 400×400 with a 20000 px tall child added, so an
        // offset of 5000 lies inside the scrollable range and getScrollY can report it.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 400, 400);
        scroll.scrollTo(0, 5000);
        assertEquals(5000, scroll.getScrollY());
        // Item 0 is the tab already open, so the tap must scroll its page back to 0 and keep
        // HomeFragment in place.
        tap(activity, 0);
        until(() -> scroll.getScrollY() == 0);
        assertEquals(HomeFragment.class, page(activity).getClass());
    }

    @Test
    public void setupCourseRules() {
        // An unknown type opens the first tab; a type on the bar opens that tab.
        assertEquals(FindFragment.class, page(open(category(3, 1), 7).get()).getClass());
        // Type 15 is StudyFragment, the second item of template 3's bar.
        assertEquals(StudyFragment.class, page(open(category(3, 1), 15).get()).getClass());
        // The stored default course wins over the first course.
        Harness.store("user_1001").edit().putString("default_course", "{\"id\":\"c2\",\"name\":\"案例\"}").apply();
        // Show tag 20 selects AttendClassFragment, the type 20 page and the second item of
        // template 4's bar.
        ActivityController<MainActivity> controller = open(category(4, 1), 20);
        MainActivity activity = controller.get();
        assertEquals(AttendClassFragment.class, page(activity).getClass());
        // selectedCourse is static on MainActivity, and it must hold c2 from the stored default
        // course, not the first course of the payload.
        assertEquals("c2", MainActivity.selectedCourse.getId());
        // A pending 9528 opens "my class", on a new intent too, selects tab 5 and shows the bar again.
        activity.findViewById(R.id.main_menu).setVisibility(View.GONE);
        App.pendingShowTag = 9528;
        // The new intent carries no course payload, so the bar is rebuilt from this cached
        // template 0 with types 1, 5 and 6. That puts the type 5 MyClassFragment item at index 1,
        // which the selection check below relies on.
        Harness.store(null).edit().putString("App_category", category(0, 1, 5, 6)).apply();
        // Only showtag 1 is sent, so the page that opens must come from App.pendingShowTag, which
        // is then reset to -1.
        controller.newIntent(new Intent().putExtra("showtag", 1));
        until(() -> true);
        assertEquals(MyClassFragment.class, page(activity).getClass());
        assertTrue(((RecyclerView) activity.findViewById(R.id.mainbar_rv)).getChildAt(1).isSelected());
        assertEquals(-1, App.pendingShowTag);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_menu).getVisibility());
    }

    @Test
    public void categoryAndCourseExtrasSelectThatCourse() {
        // The stored default c1 is the course that must stay selected once the courseId extra is
        // removed.
        Harness.store("user_1001").edit().putString("default_course", "{\"id\":\"c1\"}").apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("homeSelectCourse", category(0, 1, 6)).putExtra("categoryId", "1210").putExtra("courseId", "c2");
        // categoryId 1210 together with courseId c2 selects that course, and its name comes from
        // the category data.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals("案例", MainActivity.selectedCourse.getName());
        // Without a courseId the selected course stays.
        intent.removeExtra("courseId");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals("c1", MainActivity.selectedCourse.getId());
    }

    @Test
    public void withoutCourseDataTheCachedCategoryOrSubjectSelectionIsUsed() {
        // With no homeSelectCourse extra, open(null, 1) builds the bar from this cache. Template 0
        // shows one item per tab type, in order.
        Harness.store(null).edit().putString("App_category", category(0, 1, 4, 6)).apply();
        assertEquals("t1 t4 t6", barTitles(open(null, 1).get()));
        // Cached data without a tab list is read again twice, then an error shows.
        Harness.store(null).edit().putString("App_category", category(0).replace(",\"appTabbarList\":[]", "")).apply();
        open(null, 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());

        // With no cache at all, MainActivity starts SelectSubjectActivity instead of building a
        // bar.
        Harness.store(null).edit().remove("App_category").apply();
        MainActivity activity = open(null, 1).get();
        Intent selection = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectSubjectActivity.class.getName(), selection.getComponent().getClassName());
        SelectSubjectActivity subjects = Robolectric.buildActivity(SelectSubjectActivity.class, selection).setup().get();
        ListView list = subjects.findViewById(R.id.list_view);
        until(() -> list.getAdapter().getCount() == 2);
        // Picking the subject at position 1 must reach the MainActivity that is already open. It
        // gets a course, a five-item bar, an App_category cache saved with categoryId 1210, and
        // selected course 12102.
        list.performItemClick(null, 1, 1);
        // Waits for both the static homeSelectCourse and a page in main_content_fl before checking
        // that the subject screen has finished.
        until(() -> MainActivity.homeSelectCourse != null && page(activity) != null);
        assertTrue(subjects.isFinishing());
        assertEquals("首页 班级 热卖 我的班级 我的", barTitles(activity));
        assertTrue(Harness.store(null).getString("App_category", "").contains("\"categoryId\":\"1210\""));
        assertEquals("12102", MainActivity.selectedCourse.getId());
    }

    @Test
    public void offlineModeShowsTheBannerAndTheMyTab() {
        // offlineTag alone, with no course or show tag, puts MainActivity in offline mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("offlineTag", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        until(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.offline_ll).getVisibility());
        // Offline mode opens MyFragment and marks main_mybar_ll as selected. These are separate
        // bar views with their own ids, not items of mainbar_rv.
        assertEquals(MyFragment.class, page(activity).getClass());
        assertTrue(activity.findViewById(R.id.main_mybar_ll).isSelected());
        // A click on the home bar view moves the selection to it, and the offline MainActivity
        // must keep prefs null.
        activity.findViewById(R.id.main_homebar_ll).performClick();
        until(() -> true);
        assertTrue(activity.findViewById(R.id.main_homebar_ll).isSelected());
        assertFalse(activity.findViewById(R.id.main_mybar_ll).isSelected());
        assertNull(activity.prefs);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // An open SelectExaminActivity must finish too when MainActivity exits.
        SelectExaminActivity exams = Robolectric.buildActivity(SelectExaminActivity.class).setup().get();
        MainActivity activity = open(category(0, 1, 6), 1).get();
        // The first back press only shows the toast and keeps the activity open. The second comes
        // straight after, inside the two-second window, and finishes MainActivity.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(exams.isFinishing());
    }
}
