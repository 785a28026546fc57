/*
 * Drives MainActivity under Robolectric against the StubServer started by Harness. It checks the
 * tab bar's red dot, the pending class check, per-page ad dialogs, tab-visibility flags, the
 * notification prompt, login-gated jumps and the GIO binding report. Each test first resets the
 * App and MainActivity statics and the server's records, then stores user 1001 as logged in.
 * tearDown cancels requests still queued so that late answers cannot reach the next test. Answers
 * arrive on the main looper, so every check that follows a request waits with until instead of
 * asserting at once.
 */
package com.prisavan.activities;

import static com.prisavan.Harness.category;
import static com.prisavan.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.Harness;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.utils.JumpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.bkw_fire_control.R;
import cn.udesk.UdeskSDKManager;
import dialog.AdDialog;
import manager.UserSession;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityServerTest {
    private StubServer server;
    /**
     * shadowOf(app) sees activities started with the application context, such as those started by
     * JumpHandler.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = Harness.start();
        // Every test starts logged in; a test that needs a logged-out user removes user_info
        // itself.
        Harness.login("1001");
    }

    @After
    public void tearDown() {
        Harness.finish();
    }

    private ActivityController<MainActivity> open(String course) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("homeSelectCourse", course);
        // setup runs create, start and resume, so the activity's first requests are already queued
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Logs in as the data file's first user through the login screen; returns what it starts next. */
    private Intent logIn() {
        ChooseLoginModeActivity login = Robolectric.buildActivity(ChooseLoginModeActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // The login screen finishes only after the server's login answer has been handled and
        // stored.
        until(login::isFinishing);
        // This intent is what the jump test later hands to a fresh MainActivity.
        return shadowOf(app).getNextStartedActivity();
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and a dismissed one counts as no dialog.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void theRedDotFollowsTheUsersServerFlag() {
        MainActivity activity = open(category(1, 1)).get();
        RecyclerView bar = activity.findViewById(R.id.mainbar_rv);
        // The test expects the third tab's dot to show for user 1001 while the first tab's dot
        // stays hidden.
        until(() -> bar.getChildAt(2).findViewById(R.id.main_bar_dot).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bar.getChildAt(0).findViewById(R.id.main_bar_dot).getVisibility());

        // After switching the stored user to 1002 and fetching the tab bar again, the same dot is
        // expected to hide, so the dot follows the server's answer for each user.
        Harness.login("1002");
        activity.fetchClassTabbar("1210", "8");
        until(() -> bar.getChildAt(2).findViewById(R.id.main_bar_dot).getVisibility() == View.GONE);
    }

    @Test
    public void pendingClassCheckOpensSubjectsOrTheServiceDialog() {
        ActivityController<MainActivity> controller = open(category(0, 1, 6));
        MainActivity activity = controller.get();
        HomeSelectCourse course = new Gson().fromJson(category(0, 1), HomeSelectCourse.class);
        // Sets the pending state that resuming checks; pause then resume runs that check without
        // rebuilding the activity.
        App.pendingShowTag = 9527;
        App.pendingHomeSelectCourse = course;
        App.pendingDefaultCourse = course.getCourseList().get(1);
        controller.pause().resume();
        // The check clears pendingDefaultCourse when it finishes, so waiting for null waits for
        // the server's answer.
        until(() -> App.pendingDefaultCourse == null);
        Intent subjects = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectSubjectActivity.class.getName(), subjects.getComponent().getClassName());
        // The chosen default course c2 is expected in SelectSubjectActivity's course list,
        // together with showtag -2.
        assertTrue(subjects.getStringExtra("courseList").contains("\"id\":\"c2\""));
        assertEquals(-2, subjects.getIntExtra("showtag", 0));

        // With category 1211 the same check is expected to end in the service dialog instead; this
        // time the wait is for pendingShowTag to be reset to -1.
        course.setCategoryId("1211");
        controller.pause().resume();
        until(() -> App.pendingShowTag == -1);
        Dialog service = dialog();
        assertEquals("暂无班级学习功能模块，如有疑问请联系客服", ((TextView) service.findViewById(R.id.dialog_message)).getText().toString());
        // The left button is expected to open customer-service chat with the stored uid and
        // nickname n, and to close the dialog.
        service.findViewById(R.id.dialog_left).performClick();
        assertEquals("1001", UdeskSDKManager.getInstance().chatUserId);
        assertEquals("n", UdeskSDKManager.getInstance().chatConfig.defaultUserInfo.get("nick_name"));
        assertFalse(service.isShowing());
    }

    @Test
    public void aPageShowsItsAdsOnceAndATapRecordsAndJumps() {
        MainActivity activity = open(category(0, 1, 6)).get();
        // Opening the activity is expected to show an AdDialog for the home page and to consume
        // the home tab's visibility flag.
        until(() -> dialog() instanceof AdDialog);
        assertFalse(MainActivity.tabVisibility.get("首页"));
        // performClick on the pager reports the current item, so ad ad3 is recorded with event 2
        // and then jumped to, which sets pendingShowTag to 16.
        dialog().findViewById(R.id.ad_pager).performClick();
        until(() -> server.adRecords.size() == 1);
        assertEquals("ad3", server.adRecords.get(0).get("id"));
        assertEquals("2", server.adRecords.get(0).get("event"));
        until(() -> App.pendingShowTag == 16);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Resets the tag so the later steps do not see this jump.
        App.pendingShowTag = -1;

        // The page's flag is consumed: opening it again asks for nothing until a reset or a category change.
        activity.showFragment(1);
        // until(() -> true) idles the looper for a single frame, so anything already posted runs
        // before the check.
        until(() -> true);
        assertNull(dialog());
        // A category change re-arms the page's flag, and showing the page clears isCategoryChanged
        // again.
        App.isCategoryChanged = true;
        activity.showFragment(1);
        until(() -> dialog() instanceof AdDialog);
        assertFalse(App.isCategoryChanged);
        // ad_close only dismisses the dialog, so no record or jump follows.
        dialog().findViewById(R.id.ad_close).performClick();
        assertNull(dialog());
    }

    @Test
    public void consumeTabVisibilityRules() {
        // The first call for a tab returns true and consumes its flag, so a second call returns
        // false. With a reset pending, an unknown name returns false and leaves the reset pending,
        // while a known name returns true and clears it.
        assertTrue(MainActivity.consumeTabVisibility("学习"));
        assertFalse(MainActivity.consumeTabVisibility("学习"));
        App.isTabResetPending = true;
        assertFalse(MainActivity.consumeTabVisibility("unknown"));
        assertTrue(App.isTabResetPending);
        assertTrue(MainActivity.consumeTabVisibility("学习"));
        assertFalse(App.isTabResetPending);
    }

    @Test
    public void theNoticePromptShowsWhenNotificationsAreOff() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are turned off on the device while the stored state after login says on,
        // so the prompt is expected and the state is expected to be corrected to 0.
        shadowOf(manager).setNotificationsEnabled(false);
        // The server sends the user's stored "on" state with the log in.
        logIn();
        assertEquals("1", Harness.store(null).getString("isOpenNoticeAuthority", ""));
        // The home tab's flag is marked as consumed before opening, as if that tab had already
        // been shown.
        MainActivity.tabVisibility.put("首页", false);
        MainActivity activity = open(category(2, 1, 6)).get();
        // btn_go is how the test tells the notice prompt apart from other dialogs.
        until(() -> dialog() != null && dialog().findViewById(R.id.btn_go) != null);
        // The stored "on" state is corrected on the server and in the store.
        until(() -> "0".equals(Harness.store(null).getString("isOpenNoticeAuthority", "")));
        assertEquals("0", server.noticeStates.get("1001"));

        dialog().findViewById(R.id.btn_go).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // Going to settings does not count as dismissing the prompt.
        assertFalse(UserSession.getInstance().isNoticeDismissed(activity));

        activity.showFragment(1);
        until(() -> dialog() != null && dialog().findViewById(R.id.close_iv) != null);
        // Closing through close_iv stores the dismissal; after that, showing a page again must not
        // bring up the notice prompt, although another dialog may still show.
        dialog().findViewById(R.id.close_iv).performClick();
        assertTrue(UserSession.getInstance().isNoticeDismissed(activity));
        activity.showFragment(1);
        until(() -> true);
        assertTrue(dialog() == null || dialog().findViewById(R.id.close_iv) == null);
    }

    @Test
    public void aJumpThatNeedsLoginOpensTheLoginScreenAndRunsOnceAfterTheTabOpens() {
        // Without user_info the uid is empty, so isLoggedIn is false even though login_state is
        // still stored as true.
        Harness.store(null).edit().remove("user_info").putString("App_category", category(0, 1, 5, 6)).apply();
        ViewPagerBanner banner = new ViewPagerBanner();
        // Page 5 is in JumpHandler's PAGES list, so this jump requires login.
        banner.pageId = "5";
        JumpHandler.getInstance().jump(app, new JumpParam(banner));
        // jump posts to the main looper, so the saved parameter appears only after idling.
        until(() -> UserSession.getInstance().getJumpParam(app) != null);
        assertEquals(ChooseLoginModeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A MainActivity built from the intent that follows login is expected to run the saved
        // jump once: the parameter is consumed, MainActivity starts again and tab 5 becomes
        // current.
        Robolectric.buildActivity(MainActivity.class, logIn()).setup();
        assertNull(UserSession.getInstance().getJumpParam(app));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, App.currentTab);

        // An empty page id is not in PAGES, so handle falls back to the URL and opens it with
        // ACTION_VIEW; handle does no login check.
        banner.pageId = "";
        banner.url = "https://example.com/a";
        JumpHandler.getInstance().handle(app, new JumpParam(banner));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/a", browser.getDataString());
    }

    @Test
    public void theFirstOpenReportsTheGioBinding() {
        // With isRefreshNeeded set, opening the activity is expected to send GIO binding messages,
        // the latest naming user 1001 and the first carrying a phone_uuid.
        App.isRefreshNeeded = true;
        open(category(0, 1));
        until(() -> !server.gioMessages.isEmpty());
        assertEquals("1001", server.gioMessages.get(server.gioMessages.size() - 1).get("userid"));
        assertNotNull(server.gioMessages.get(0).get("phone_uuid"));
    }
}
