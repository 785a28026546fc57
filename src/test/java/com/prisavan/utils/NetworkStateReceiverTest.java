/*
 * Tests NetworkStateReceiver, which takes a context and a callback that receives an int state, and
 * which is unregistered through unregister. info and set install shadow mobile and wifi
 * NetworkInfo in ConnectivityManager and pick the active one. Each broadcast is followed by idling
 * the main looper, so it is delivered before the next state change.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prisavan.activities.SelectExaminActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.bkw_fire_control.R;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    private NetworkInfo info(int type, boolean connected) {
        // State and detailed state both follow connected, and each network is created as available
        // with subtype 0.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private void set(boolean mobile, boolean wifi) {
        NetworkInfo mobileInfo = info(ConnectivityManager.TYPE_MOBILE, mobile);
        NetworkInfo wifiInfo = info(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        // The active network is wifi when wifi is up, and otherwise mobile, even when mobile is
        // down.
        shadowOf(manager).setActiveNetworkInfo(wifi ? wifiInfo : mobileInfo);
    }

    @Test
    public void reportsTheStateOnEachBroadcastUntilUnregistered() {
        List<Integer> reports = new ArrayList<>();
        NetworkStateReceiver receiver = new NetworkStateReceiver(context, reports::add);
        set(false, false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        set(true, false);
        // A broadcast with this custom action also produces a report, the 0 for mobile in the
        // expected list.
        context.sendBroadcast(new Intent("cn.bkw_fire_control"));
        ShadowLooper.idleMainLooper();
        set(false, true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // A phone without a mobile radio still reports its wifi.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        receiver.unregister();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Reports are -1 with nothing connected, 0 on mobile, and 1 on wifi twice. The broadcast
        // after unregister adds nothing.
        assertEquals(List.of(-1, 0, 1, 1), reports);
    }

    @Test
    public void aResumedScreenShowsTheNetworkErrorWhenTheNetworkGoes() {
        // setup leaves SelectExaminActivity resumed, so the disconnect broadcast must make it show
        // the network_error toast.
        Robolectric.buildActivity(SelectExaminActivity.class).setup();
        set(false, false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
