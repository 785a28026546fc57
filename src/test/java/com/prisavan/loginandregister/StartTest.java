/*
 * Tests the start path against the stub server that Harness.start returns. LaunchActivity picks a
 * target and fetches the boot ads, and the splash AdvertisementOneActivity either shows one ad per
 * launch or moves straight on. ChooseLoginModeActivity logs in and leads to exam and then subject
 * selection. splash builds the splash from an act naming its target and an optional banner JSON,
 * and started gives the simple class name of the next activity started. The ad tests check the
 * server's adRecords list and CurBootAdPosition in the shared store.
 */
package com.prisavan.loginandregister;

import static com.prisavan.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.Harness;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectSubjectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import cn.bkw_fire_control.R;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Two boot ads in the server reply shape. Ad a has pageId 16, which a logged-in click turns
     * into App.pendingShowTag 16, and ad b has a url instead.
     */
    private static final String ADS = "{\"errcode\":0,\"list\":[{\"id\":\"a\",\"pageId\":\"16\"},{\"id\":\"b\",\"url\":\"https://example.com\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = Harness.start();
    }

    @After
    public void tearDown() {
        Harness.finish();
    }

    private AdvertisementOneActivity splash(String act, String banner) {
        // homeSelectCourse is always sent, and the first test shows that only the main target
        // passes it on.
        Intent intent = new Intent(app, AdvertisementOneActivity.class).putExtra("act", act).putExtra("banner", banner)
                .putExtra("homeSelectCourse", Harness.category(0, 1));
        // As on a phone, a splash that finishes in onCreate is not started.
        ActivityController<AdvertisementOneActivity> controller = Robolectric.buildActivity(AdvertisementOneActivity.class, intent).create();
        // If onCreate did not finish the splash, it goes through start, postCreate, resume and
        // visible like a shown screen.
        return controller.get().isFinishing() ? controller.get() : controller.start().postCreate(null).resume().visible().get();
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        String name = next.getComponent().getClassName();
        // Keeps the text after the last dot, so a full class name compares as its simple name. If
        // nothing was started, next is null and the test fails here.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void withoutAdsTheSplashMovesOnToItsTarget() {
        // Targets are matched with endsWith, so a simple name and a full class name both work as
        // the expected value.
        String[][] targets = {{"login", "ChooseLoginModeActivity"}, {"selectExamin", "com.prisavan.activities.SelectExaminActivity"},
                {"selectSubject", "com.prisavan.activities.SelectSubjectActivity"}, {"main", "com.prisavan.activities.MainActivity"}};
        for (String[] target : targets) {
            AdvertisementOneActivity activity = splash(target[0], null);
            assertTrue(activity.isFinishing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertTrue(next.getComponent().getClassName().endsWith(target[1]));
            // Only the main target carries homeSelectCourse on to the next screen.
            assertEquals("main".equals(target[0]), next.hasExtra("homeSelectCourse"));
        }
    }

    @Test
    public void oneAdALaunchInTurnWithTheYearTextAndACountdown() {
        AdvertisementOneActivity activity = splash("login", ADS);
        // With two ads, the stored position reads 1 after the first launch, 2 after the second and
        // 1 after the third, so it wraps instead of growing.
        assertEquals(1, Harness.store(null).getInt("CurBootAdPosition", 0));
        assertEquals(app.getString(R.string.advertisement_title), ((TextView) activity.findViewById(R.id.id_tv_title)).getText().toString());
        // The content text starts with the current year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + app.getString(R.string.advertisement_content),
                ((TextView) activity.findViewById(R.id.id_tv_content)).getText().toString());
        TextView jump = activity.findViewById(R.id.id_jump);
        assertEquals("跳过5s", jump.getText().toString());
        // The countdown starts at 5 s. After 4.5 s of main-looper time it reads 1 s, and one more
        // second ends it, finishing the splash and starting login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals("跳过1s", jump.getText().toString());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertEquals("ChooseLoginModeActivity", started(activity));

        splash("login", ADS);
        assertEquals(2, Harness.store(null).getInt("CurBootAdPosition", 0));
        splash("login", ADS);
        assertEquals(1, Harness.store(null).getInt("CurBootAdPosition", 0));
    }

    @Test
    public void skipAndAdClicksAreRecordedAndBackIsSwallowed() {
        AdvertisementOneActivity skipped = splash("login", ADS);
        // onKeyDown returns true for back, which consumes the key, and the splash keeps running.
        assertTrue(skipped.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(skipped.isFinishing());
        skipped.findViewById(R.id.id_jump).performClick();
        assertEquals("ChooseLoginModeActivity", started(skipped));
        // A skip on ad a is recorded with event 3. until waits for the server to receive the
        // record.
        until(() -> server.adRecords.size() == 1);
        assertEquals("a", server.adRecords.get(0).get("id"));
        assertEquals("3", server.adRecords.get(0).get("event"));

        // Not logged in: an ad click goes straight on, unrecorded.
        Harness.store(null).edit().putInt("CurBootAdPosition", 0).apply();
        // Resetting the position to 0 makes this launch show ad a again, as on the first launch.
        AdvertisementOneActivity clicked = splash("login", ADS);
        clicked.findViewById(R.id.root_ad_pager).performClick();
        assertEquals("ChooseLoginModeActivity", started(clicked));

        // Logged in: the click is recorded, and page 16 moves on at once while the ad's tab is pending.
        Harness.login("1001");
        Harness.store(null).edit().putInt("CurBootAdPosition", 0).apply();
        clicked = splash("main", ADS);
        clicked.findViewById(R.id.root_ad_pager).performClick();
        // With target main, MainActivity starts at once on the click. The click record with event
        // 2 and the pending show tag 16 from ad a's pageId are checked after, so until waits for
        // both.
        assertEquals("MainActivity", started(clicked));
        until(() -> server.adRecords.size() == 2 && App.pendingShowTag == 16);
        assertEquals("2", server.adRecords.get(1).get("event"));
    }

    @Test
    public void theLauncherPicksTheTargetAndFetchesTheBootAds() {
        // Not logged in, act is login, and the banner carries the server's boot ads, including
        // ad1.
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        until(launcher::isFinishing);
        Intent splash = shadowOf(launcher).getNextStartedActivity();
        assertEquals("login", splash.getStringExtra("act"));
        assertTrue(splash.getStringExtra("banner").contains("\"id\":\"ad1\""));

        Harness.login("1001");
        launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        until(launcher::isFinishing);
        // Logged in but with no cached App_category, act is selectExamin.
        assertEquals("selectExamin", shadowOf(launcher).getNextStartedActivity().getStringExtra("act"));

        Harness.store(null).edit().putString("App_category", Harness.category(0, 1)).apply();
        // This points the app at a local port with nothing serving, so the ad fetch gets no reply.
        // With App_category cached, act is main, the cache goes on as homeSelectCourse, and no
        // banner is set.
        App.baseUrl = "http://127.0.0.1:1";
        launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        until(launcher::isFinishing);
        splash = shadowOf(launcher).getNextStartedActivity();
        assertEquals("main", splash.getStringExtra("act"));
        assertEquals(Harness.category(0, 1), splash.getStringExtra("homeSelectCourse"));
        assertNull(splash.getStringExtra("banner"));
    }

    @Test
    public void logInThroughTheServer() {
        Activity login = Robolectric.buildActivity(ChooseLoginModeActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        // A wrong password gives the server's error toast, and the login screen stays open.
        until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        until(login::isFinishing);
        // A successful login stores the user with uid 1001 and sets login_state to true in the
        // shared store before SelectExaminActivity starts.
        assertEquals("1001", App.getUserInfo(login).getUid());
        assertTrue(Harness.store(null).getBoolean("login_state", false));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SelectExaminActivity.class.getName(), next.getComponent().getClassName());
        // The exam list comes from the server; a tap opens that exam's subjects.
        Activity exams = Robolectric.buildActivity(SelectExaminActivity.class, next).setup().get();
        ListView list = exams.findViewById(R.id.list_view);
        // The server lists four exams, and tapping position 3 starts SelectSubjectActivity with
        // categoryId 1213.
        until(() -> list.getAdapter().getCount() == 4);
        list.performItemClick(null, 3, 3);
        Intent subjects = shadowOf(exams).getNextStartedActivity();
        assertEquals(SelectSubjectActivity.class.getName(), subjects.getComponent().getClassName());
        assertEquals("1213", subjects.getStringExtra("categoryId"));
    }
}
