/*
 * Checks the viewlog screen. It shows device details followed by the flow's log lines, and it can
 * send that same text through a chooser. The second test takes away the mobile network info to
 * show that the screen still builds with only WIFI.
 */
package com.quateren.aid.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** quaterenid://viewlog: device details and the flow's log lines, through the logcat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViewLogTest {

    @Test
    public void logScreenShowsFlowLinesAndSendsThem() {
        // The list is launched first, so the log also holds the Manage flow's lines, not only
        // ViewLog's.
        Host host = new Host().launch(null).launch("quaterenid://viewlog");
        String text = ((TextView) host.find("msg")).getText().toString();
        assertTrue(text, text.startsWith("Device Info: \n\nIMEI: "));
        assertTrue(text, text.contains("SDK version : 35"));
        // 18 is the length of "Logcat details: " (16 characters) plus the two newlines after it.
        String log = text.substring(text.indexOf("Logcat details: \n\n") + 18);
        assertTrue(log, log.contains("Flow - Manage:process()"));
        assertTrue(log, log.contains("Flow - ViewLog:process()"));
        // Every line must contain "Flow -", so only the flow's own lines reach the screen.
        for (String line : log.trim().split("\n")) {
            assertTrue(line, line.contains("Flow -"));
        }
        host.click("send");
        // The last outside intent is a chooser that wraps a SEND carrying exactly the shown text.
        Intent chooser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deviceWithoutMobileRadioStillShowsTheScreen() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A null mobile info imitates a device with no mobile radio, while WIFI is connected and
        // active.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        Host host = new Host().launch("quaterenid://viewlog");
        assertTrue(host.screen(), host.screen().contains("Connected over WIFI"));
    }
}
