package com.prisavan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.prisavan.activities.MainActivity;
import com.prisavan.utils.HttpHelper;
import com.prisavan.utils.PreferenceStore;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Shared steps of the tests: the server stand-in, the main looper and the app's stored state.
 */
public final class Harness {
    public static final String CATEGORY = "{\"categoryId\":\"1210\",\"templateId\":%d,\"courseList\":[{\"id\":\"c1\",\"name\":\"实务\"},"
            + "{\"id\":\"c2\",\"name\":\"案例\"}],\"appTabbarList\":[%s]}";

    private Harness() {
    }

    /** Starts the server stand-in on the port of base_url and resets the app's static state. */
    public static StubServer start() {
        App.pendingShowTag = -1;
        App.pendingCourseId = -1;
        App.isOfflineMode = false;
        App.isCategoryChanged = false;
        App.isTabResetPending = false;
        App.isVisitor = false;
        App.currentTab = 0;
        MainActivity.homeSelectCourse = null;
        MainActivity.selectedCourse = null;
        MainActivity.tabVisibility.replaceAll((k, v) -> true);
        StubServer server = StubServer.start(Uri.parse(App.baseUrl).getPort());
        server.adRecords.clear();
        server.gioMessages.clear();
        server.noticeStates.clear();
        return server;
    }

    /**
     * Cancels the requests still in flight, so that no answer reaches the next test's fresh
     * application.
     */
    public static void finish() {
        HttpHelper.cancelAll();
    }

    /** A category JSON with that template and a tab list of these types. */
    public static String category(int templateId, int... types) {
        StringBuilder tabs = new StringBuilder();
        for (int type : types) {
            tabs.append(tabs.length() > 0 ? "," : "").append("{\"title\":\"t").append(type).append("\",\"type\":\"").append(type).append("\"}");
        }
        return String.format(CATEGORY, templateId, tabs);
    }

    public static PreferenceStore store(String name) {
        return new PreferenceStore(RuntimeEnvironment.getApplication(), name, Context.MODE_PRIVATE);
    }

    /** Stores a logged-in user (with login_state) as the login screen does. */
    public static void login(String uid) {
        store(null).edit().putString("user_info", "{\"uid\":\"" + uid + "\",\"sessionid\":\"s\",\"username\":\"138\",\"nickname\":\"n\"}")
                .putBoolean("login_state", true).apply();
    }

    /**
     * Idles the main looper, where Volley delivers the answers, until the condition holds; each
     * round moves its clock on by one frame so that views are laid out again.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
