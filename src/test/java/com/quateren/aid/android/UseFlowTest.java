/*
 * Drives the whole sign-in flow through Host against the AuthServer that StandInServerTest starts
 * on a free port before each test. Each test finds widgets by id or label, acts as a user would,
 * and checks the text of host.screen(). Before each test, loadUsers replaces every user with a
 * fresh record whose key is null, so a password changed in one test does not carry into the next.
 */
package com.quateren.aid.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Looper;

import com.quateren.aid.lib.AID;
import com.quateren.aid.lib.Account;
import com.quateren.base.net.CookieManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The use flow against the stand-in server (stubs/authserver), as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class UseFlowTest extends StandInServerTest {
    @Test
    public void addAccountStoresItAndSignsIn() {
        // The server matches the code and the user name, then replies with a wallet masked with
        // the user's password and a new challenge. The flow therefore stops on the password
        // screen.
        Host host = addAccount("alice", "ACT-1111");
        assertShows(host, "text userDName Alice at Example Org");
        // Exactly one stored account shows that the wallet from the RoamReply was saved, under the
        // display text the server sent.
        Account[] stored = new AID(host.top()).getAllAccounts();
        assertEquals(1, stored.length);
        assertEquals("Alice at Example Org", stored[0].name);
        // The key is unmasked with the typed password and signs the challenge, and
        // AuthServer.verify checks that signature against the key it holds.
        host.type("ans", "alice-pw").click("Sign in");
        assertShows(host, "Signed in as alice");
        host.click("Continue");
        // A null top means the activity has finished. The one outside intent carries the NextURL
        // the server set, base plus /signed-in.
        assertNull(host.top());
        assertEquals(url + "/signed-in", host.outside.get(0).getDataString());
        // A launch without a URI lists the stored accounts, so the account is still there after
        // the flow has ended.
        assertShows(new Host().launch(null), "row 0: Alice at Example Org");
    }

    @Test
    public void storedAccountSignsInFromTheList() {
        addAccount("alice", "ACT-1111");
        // row(0) opens the stored account from the list, which starts a new flow instead of
        // reusing addAccount's screen.
        Host host = new Host().launch(null).row(0);
        assertShows(host, "text userDName Alice at Example Org");
        host.type("ans", "alice-pw").click("Sign in");
        assertShows(host, "Signed in as alice");
    }

    @Test
    public void wrongPasswordAsksAgain() {
        // A wrong password unmasks the wrong exponent, so verify fails and the server sends a new
        // challenge along with its "Wrong password" message.
        Host host = addAccount("alice", "ACT-1111").type("ans", "wrong").click("Sign in");
        assertShows(host, "Wrong password");
        assertShows(host, "field ans: '' hint 'Password'");
        host.type("ans", "alice-pw").click("Sign in");
        assertShows(host, "Signed in as alice");
    }

    @Test
    public void forgotPasswordStoresNewWallet() {
        // Forgot password sends a RoamRequest that the server matches by the activation code
        // alone. It sets the new password and makes a new key.
        Host host = addAccount("alice", "ACT-1111").click("Forgot password");
        assertShows(host, "text ques New password");
        host.type("ans#1", "ACT-1111").type("ans#2", "new-pw").click("Continue")
                .type("ans", "new-pw").click("Sign in");
        assertShows(host, "Signed in as alice");
        // The stored wallet is now masked with new-pw, so the old password no longer yields a
        // working signature.
        host = new Host().launch(null).row(0).type("ans", "alice-pw").click("Sign in");
        assertShows(host, "Wrong password");
        host.type("ans", "new-pw").click("Sign in");
        assertShows(host, "Signed in as alice");
    }

    @Test
    public void cancelLeavesToCancelUrlOrReturnsToList() {
        addAccount("alice", "ACT-1111");
        // An InitialRequest that lists alice gets an AuthenticateReply whose CANCEL url is base
        // plus /cancelled, and Cancel leaves the app to that URL.
        Host host = new Host().launch("quaterenid://use?initialurl=" + url + "/aid").click("Cancel");
        assertNull(host.top());
        assertEquals(url + "/cancelled", host.outside.get(0).getDataString());
        // When the flow was opened from the list, Cancel returns to the list and does not leave
        // the app.
        host = new Host().launch(null).row(0).click("Cancel");
        assertShows(host, "row 0: Alice at Example Org");
    }

    @Test
    public void optionsMenuOnOtherScreensOffersAccounts() {
        Host host = addAccount("alice", "ACT-1111");
        // The password screen's options menu holds a single item, Accounts.
        assertEquals(1, host.menu().size());
        host.menu("Accounts");
        assertShows(host, "row 0: Alice at Example Org");
    }

    @Test
    public void severalIdsAskWhichOne() {
        addAccount("alice", "ACT-1111");
        addAccount("bob", "ACT-2222");
        // With two stored IDs the server returns both in the AuthenticateReply, and the app shows
        // one button for each.
        Host host = new Host().launch("quaterenid://use?initialurl=" + url + "/aid");
        assertShows(host, "button [Alice at Example Org]");
        host.click("Bob at Example Org").click("ok").type("ans", "bob-pw").click("Sign in");
        assertShows(host, "Signed in as bob");
    }

    @Test
    public void emptyInputIsRefusedAndSendsNothing() {
        // No account is added first, so the launcher opens straight on the provisioning screen;
        // the user code is left empty.
        Host host = new Host().launch(null).type("serverUrl", url + "/aid").click("prov").dialog("OK")
                .type("ans#1", "alice").click("Continue");
        assertShows(host, "dialog: Please fill in the field");
        host.dialog("OK").type("ans#2", "ACT-1111").click("Continue").click("Sign in");
        assertShows(host, "dialog: Please fill in the field");
        // The RoamReply's message is still on screen, so the empty Sign in did not move the flow
        // on.
        assertShows(host, "text msg This device now holds the ID");
    }

    @Test
    public void bareFlagInTheLaunchUriStillRunsTheFlow() {
        // The encoded initialurl is followed by a parameter with no value, and the flow must still
        // reach the server's questions.
        Host host = new Host().launch("quaterenid://use?initialurl=" + Uri.encode(url + "/aid") + "&force");
        assertShows(host, "text ques Activation code");
    }

    @Test
    public void busyStateShowsWhileWorking() {
        Host host = new Host().launch(null);
        ActivityBase activity = (ActivityBase) host.click("ic_title_home_default").top();
        // The main looper is idled so that work posted by doBusy runs before the dialog is
        // checked.
        activity.getFlowListener().doBusy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.getUI().doBusy(false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cookieSetByOneResponseGoesOutWithTheNext() throws Exception {
        CookieManager cookies = new CookieManager();
        HttpConnectionImpl first = new HttpConnectionImpl(cookies, (HttpURLConnection) new URL(url + "/aid").openConnection());
        first.setRequestMethod("POST");
        // The first POST carries no cookie, so the server creates a session and answers with
        // Set-Cookie authstub=....
        first.openOutputStream().write("<x/>".getBytes());
        first.openInputStream().close();
        HttpURLConnection second = (HttpURLConnection) new URL(url + "/aid").openConnection();
        new HttpConnectionImpl(cookies, second);
        assertTrue(second.getRequestProperty("Cookie").startsWith("authstub="));
        // The same server reached by another host name must get no cookie, because cookies are
        // matched by host name and not by address.
        HttpURLConnection otherHost = (HttpURLConnection) new URL(url.replace("127.0.0.1", "localhost") + "/aid").openConnection();
        new HttpConnectionImpl(cookies, otherHost);
        assertNull(otherHost.getRequestProperty("Cookie"));
    }

    @Test
    public void cookieWithSpacedExpiryOrColonInQueryIsKept() {
        CookieManager cookies = new CookieManager();
        // The Expires value holds a comma and spaces, and the second URL's query holds a colon.
        // Both cookies must still be sent.
        cookies.setCookie("http://h/aid", "a=1; Expires=Wed, 21 Oct 2037 07:28:00 GMT");
        cookies.setCookie("http://h/aid?next=http://x", "b=2");
        String sent = cookies.getCookieString("http://h/aid?next=http://x");
        assertTrue(sent, sent.contains("a=1;") && sent.contains("b=2;"));
    }

    @Test
    public void networkAndServerErrorsShow() {
        // This expects nothing to listen on loopback port 9, so the connection fails and the
        // network error shows.
        Host host = new Host().launch("quaterenid://use?initialurl=http://127.0.0.1:9/aid");
        assertShows(host, "text Error");
        assertShows(host, "text msg A network error occurred.");
        // A path other than /aid gets the server's ErrorReply "No sign-in service here: post to
        // /aid".
        host = new Host().launch("quaterenid://use?initialurl=" + url + "/elsewhere");
        assertShows(host, "text msg No sign-in service here");
    }
}
