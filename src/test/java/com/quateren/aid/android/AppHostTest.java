/*
 * Robolectric tests of the app started through Host with no stored account: the start lands on
 * ProvisionActivity, URL checks run there, and leaving it returns to ActivityBase in use or manage
 * mode. The tests also cover the help and terms screens and the manage screen's options menu. Each
 * test reads the flow's mode from the ActivityBase that is on top.
 */
package com.quateren.aid.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import com.quateren.aid.android.screens.HelpActivity;
import com.quateren.aid.android.screens.ProvisionActivity;
import com.quateren.aid.android.screens.TermsAndConditions;
import com.quateren.aid.flow.Str;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app in its host: start, provisioning screen, help and terms, options menu. */
@RunWith(RobolectricTestRunner.class)
public class AppHostTest {

    /**
     * The cast holds only when ActivityBase is on top, so callers assert that first; otherwise it
     * throws ClassCastException.
     */
    private static ActivityBase base(Host host) {
        return (ActivityBase) host.top();
    }

    @Test
    public void launchWithNoAccountOpensProvisioning() {
        Host host = new Host().launch(null);
        assertTrue(host.top() instanceof ProvisionActivity);
        assertTrue(host.screen().contains("button ic_title_home_default [Back]"));
    }

    @Test
    public void provisioningRejectsMalformedUrlAndStays() {
        // Clicking prov with the field untouched already gives the invalid-URL message. After OK,
        // text that is not a URL gives it again and stays on ProvisionActivity.
        Host host = new Host().launch(null).click("prov");
        assertTrue(host.screen().contains("The URL is not valid."));
        host.dialog("OK").type("serverUrl", "not a url").click("prov");
        assertTrue(host.screen().contains("The URL is not valid."));
        assertTrue(host.top() instanceof ProvisionActivity);
    }

    @Test
    public void httpUrlIsWarnedThenHandedToUseFlow() {
        // An http URL brings up a warning dialog. Cancel keeps ProvisionActivity, while clicking
        // prov again and choosing OK finishes it, so ActivityBase comes back in M_USE mode.
        Host host = new Host().launch(null).type("serverUrl", "http://127.0.0.1:9/p").click("prov");
        assertTrue(host.screen().contains("does not use HTTPS"));
        host.dialog("Cancel");
        assertTrue(host.top() instanceof ProvisionActivity);
        host.click("prov").dialog("OK");
        assertTrue(host.top() instanceof ActivityBase);
        assertEquals(Str.M_USE, base(host).getFlow().getMode());
    }

    @Test
    public void httpsUrlReturnsAtOnce() {
        Host host = new Host().launch(null).type("serverUrl", "https://127.0.0.1:9/p").click("prov");
        // An https URL gets no dialog at all, and ActivityBase is on top in use mode after the
        // same single click.
        assertNull(host.showingDialog());
        assertTrue(host.top() instanceof ActivityBase);
        assertEquals(Str.M_USE, base(host).getFlow().getMode());
    }

    @Test
    public void homeOrBackLeavesProvisioningWithNoResult() {
        // The home button finishes provisioning without handing back a URL, so ActivityBase stays
        // in manage mode. Add followed by back must end the same way.
        Host host = new Host().launch(null).click("ic_title_home_default");
        assertTrue(host.top() instanceof ActivityBase);
        assertEquals(Str.M_MANAGE, base(host).getFlow().getMode());
        host.menu("Add").back();
        assertTrue(host.top() instanceof ActivityBase);
        assertEquals(Str.M_MANAGE, base(host).getFlow().getMode());
    }

    @Test
    public void helpOpensTermsAndHomeClosesIt() throws Exception {
        Host host = new Host().launch(null).click("ic_title_home_default").menu("Help");
        assertTrue(host.top() instanceof HelpActivity);
        host.click("terms_condition");
        assertTrue(host.top() instanceof TermsAndConditions);
        // The WebView's last loaded URL comes from its shadow. Opening the asset throws
        // IOException if the page is not packaged, which is why the test declares Exception.
        assertTrue(host.screen().contains("web page file:///android_asset/Mobile-EULA.html"));
        assertNotNull(host.top().getAssets().open("Mobile-EULA.html"));
        host.back().click("ic_title_home_default");
        assertTrue(host.top() instanceof ActivityBase);
        host.click("help_icon");
        assertTrue(host.top() instanceof HelpActivity);
    }

    @Test
    public void manageScreenMenuHasAddAndHelp() {
        Host host = new Host().launch(null).click("ic_title_home_default");
        Menu menu = host.menu();
        // Exactly two items, in this order, so a new item changes both the size and the indexes
        // checked here.
        assertEquals(2, menu.size());
        assertEquals("Add", menu.getItem(0).getTitle().toString());
        assertEquals("Help", menu.getItem(1).getTitle().toString());
        host.menu("Add");
        assertTrue(host.top() instanceof ProvisionActivity);
    }
}
