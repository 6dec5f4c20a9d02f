/*
 * Robolectric tests of the modes a browser starts through quaterenid URIs, plus the library's
 * signing call. Each mode is opened through Host, and the app answers by starting an outside
 * intent whose data is the return URL with a status and, for signing, a sig. AuthServer mints the
 * wallets, and it checks every returned sig against this test's challenge. The shared url field is
 * the base for every return address, and store() seeds accounts for the later modes.
 */
package com.quateren.aid.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.quateren.aid.lib.AID;
import com.quateren.aid.lib.AIDException;
import com.quateren.stub.AuthServer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browser-launched modes: store, auth, sign, del, and the library's signWithQuaterenID. */
@RunWith(RobolectricTestRunner.class)
public class BrowserModesTest extends StandInServerTest {
    /**
     * JUnit creates a new instance for each test, so each test signs a fresh challenge.
     */
    private final String challenge = AuthServer.newChallenge();

    /**
     * The Charset overload throws no checked exception, unlike the one taking a charset name.
     */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /**
     * Encoded so the whole return URL travels as a single url parameter value.
     */
    private String back() {
        return enc(url + "/back");
    }

    /** Opens the app with a URI of its scheme; returns where it sent the browser, or null. */
    private Uri open(String uri) {
        Host host = new Host().launch(uri);
        // Only the newest outside intent counts. Callers that call toString() on the result need
        // the app to have started one.
        return host.outside.isEmpty() ? null : host.outside.get(host.outside.size() - 1).getData();
    }

    private void store(String user) {
        // Provisions a wallet minted for user, and the app must answer on the return URL with
        // status ok and nothing else.
        Uri exit = open("quaterenid://store?id=" + enc(AuthServer.mint(user)) + "&url=" + back());
        assertEquals(url + "/back?status=ok", exit.toString());
    }

    private Uri auth(String extra) {
        return open("quaterenid://auth?url=" + back() + "&ch=" + enc(challenge) + extra);
    }

    @Test
    public void storeProvisionsAndSavesAccount() {
        store("alice");
        AID aid = new AID(new Host().launch(null).top());
        assertEquals(1, aid.getAllAccounts("127.0.0.1").length);
        assertShows(new Host().launch(null), "row 0: Alice at Example Org");
    }

    @Test
    public void authSignsForTheUrlsHost() {
        store("alice");
        // With pw in the URI the app signs at once. Without it, the app shows the account's
        // display name and waits for the password.
        Uri exit = auth("&pw=alice-pw");
        assertEquals("ok", exit.getQueryParameter("status"));
        assertTrue(AuthServer.check(challenge, exit.getQueryParameter("sig")));
        Host host = new Host().launch("quaterenid://auth?url=" + back() + "&ch=" + enc(challenge));
        assertShows(host, "text userDName Alice at Example Org");
        host.type("ans", "alice-pw").click("ok");
        // After ok the app finishes, so top() is null, and the sig goes out in the first outside
        // intent.
        assertNull(host.top());
        assertTrue(AuthServer.check(challenge, host.outside.get(0).getData().getQueryParameter("sig")));
    }

    @Test
    public void authWithTwoAccountsAsksWhichOne() {
        store("alice");
        store("bob");
        // With two stored accounts the app offers one button per account even when a password is
        // given. Choosing Bob signs with bob's wallet.
        Host host = new Host().launch("quaterenid://auth?url=" + back() + "&ch=" + enc(challenge) + "&pw=bob-pw");
        assertShows(host, "button [Bob at Example Org]");
        host.click("Bob at Example Org").click("ok");
        assertTrue(AuthServer.check(challenge, host.outside.get(0).getData().getQueryParameter("sig")));
    }

    @Test
    public void authCancelAndForgotPasswordLeave() {
        store("alice");
        String uri = "quaterenid://auth?url=" + back() + "&ch=" + enc(challenge) + "&fypurl=" + enc(url + "/fyp");
        Host host = new Host().launch(uri).click("Cancel");
        // Cancel answers with status notok and ecode 13. The fyp button goes to the fypurl with
        // status ok instead of the return URL.
        assertEquals(url + "/back?status=notok&ecode=13", host.outside.get(0).getDataString());
        host = new Host().launch(uri).click("fyp");
        assertEquals(url + "/fyp?status=ok", host.outside.get(0).getDataString());
    }

    @Test
    public void signUsesWalletWithoutStoringIt() {
        Uri exit = open("quaterenid://sign?id=" + enc(AuthServer.mint("bob")) + "&ch=" + enc(challenge)
                + "&pw=bob-pw&url=" + back());
        assertEquals("ok", exit.getQueryParameter("status"));
        assertTrue(AuthServer.check(challenge, exit.getQueryParameter("sig")));
        // The sign mode uses the wallet carried in id, and the store still holds no accounts
        // afterwards.
        assertEquals(0, new AID(new Host().launch(null).top()).getAllAccounts().length);
    }

    @Test
    public void delRemovesMatchingAccount() {
        store("alice");
        assertEquals(url + "/back?status=ok", open("quaterenid://del?name=alice&url=" + back()).toString());
        assertEquals(0, new AID(new Host().launch(null).top()).getAllAccounts().length);
    }

    @Test
    public void libraryApiSignsWithUnstoredWallet() {
        AID aid = new AID(new Host().launch(null).top());
        String wallet = AuthServer.mint("alice");
        assertTrue(AuthServer.check(challenge, aid.signWithQuaterenID(challenge, wallet, "alice-pw".toCharArray())));
        // Row i blanks one input, and codes[i] is the code expected for it. An empty wallet
        // expects 32, an empty password 35 and an empty challenge 36.
        String[][] empty = {{challenge, "", "alice-pw"}, {challenge, wallet, ""}, {"", wallet, "alice-pw"}};
        int[] codes = {32, 35, 36};
        for (int i = 0; i < codes.length; i++) {
            try {
                aid.signWithQuaterenID(empty[i][0], empty[i][1], empty[i][2].toCharArray());
                fail("no error for case " + i);
            } catch (Exception e) { // API rethrows AIDException undeclared
                // The cast throws ClassCastException if the call fails with anything but
                // AIDException, which also fails the test.
                assertEquals(codes[i], ((AIDException) e).getCode());
            }
        }
    }

    @Test
    public void errorsLeaveWithTheirCodes() {
        // An auth URI without ch ends with ecode 14. Before any account is stored, auth ends with
        // ecode 12.
        assertEquals(url + "/back?status=notok&ecode=14", open("quaterenid://auth?url=" + back()).toString());
        assertEquals(url + "/back?status=notok&ecode=12", auth("&pw=alice-pw").toString());
        store("alice");
        Uri exit = open("quaterenid://sign?id=" + enc(AuthServer.mint("alice")) + "&ch=" + enc(challenge)
                + "&pw=wrong&url=" + back());
        // A wrong password still returns an answer, but any sig in it fails the check; a missing
        // sig also fails it.
        assertFalse(AuthServer.check(challenge, exit.getQueryParameter("sig")));
        assertFalse(AuthServer.check(challenge, auth("&pw=wrong").getQueryParameter("sig")));
    }
}
