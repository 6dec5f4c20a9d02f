/*
 * Robolectric tests that drive the manage-mode account list through Host, after accounts are
 * seeded with addAccount. Each test builds fresh Host instances, so every launch reads the stored
 * accounts again rather than state left in an earlier activity.
 */
package com.quateren.aid.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.Menu;

import com.quateren.aid.lib.AID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account list (manage mode): show, details, delete, back key. */
@RunWith(RobolectricTestRunner.class)
public class AccountListTest extends StandInServerTest {

    @Test
    public void listShowsAccountsByName() {
        addAccount("alice", "ACT-1111");
        addAccount("bob", "ACT-2222");
        // A null URI launches with ACTION_MAIN and the other URI with ACTION_VIEW. Both must reach
        // the same list, so the same expectations run for each.
        for (String uri : new String[] {null, "quaterenid://manage"}) {
            Host host = new Host().launch(uri);
            assertShows(host, "text Accounts\nbutton plus_icon [Add]\nbutton help_icon [Help]\n"
                    + "row 0: Alice at Example Org\nrow 1: Bob at Example Org\n");
            assertFalse(host.screen().contains("no accounts"));
        }
    }

    @Test
    public void detailsShowAccountAndChangeAfterSignIn() {
        addAccount("alice", "ACT-1111");
        Menu menu = new Host().launch(null).contextMenu(0);
        assertEquals("Details", menu.getItem(0).getTitle().toString());
        assertEquals("Delete", menu.getItem(1).getTitle().toString());
        // A new Host relaunches the app, so the details come from the store and not from the menu
        // check above.
        Host host = new Host().launch(null).context(0, "Details");
        assertShows(host, "text name alice\ntext namespace 127.0.0.1\n");
        assertShows(host, "text lu NA\ntext noUses 0\n");
        // Back returns to the list, and row 0 opens sign-in for alice. The correct password moves
        // the use count from 0 to 1 and replaces the NA last-use text, which the relaunch below
        // confirms.
        host.back().row(0).type("ans", "alice-pw").click("Sign in");
        host = new Host().launch(null).context(0, "Details");
        assertShows(host, "text noUses 1\n");
        assertFalse(host.screen().contains("text lu NA"));
    }

    @Test
    public void deleteAsksThenRemoves() {
        addAccount("alice", "ACT-1111");
        Host host = new Host().launch(null).context(0, "Delete");
        assertShows(host, "dialog: Delete this account?");
        // Cancel must keep the account, so AID reads one account through the top activity. OK then
        // empties the store, and the empty-list message shows.
        host.dialog("Cancel");
        assertEquals(1, new AID(host.top()).getAllAccounts().length);
        host.context(0, "Delete").dialog("OK");
        assertEquals(0, new AID(host.top()).getAllAccounts().length);
        assertShows(host, "text msg There are no accounts yet.");
    }

    @Test
    public void backReturnsToListThenLeaves() {
        addAccount("alice", "ACT-1111");
        // Details then back returns to the list, and so does tapping a row then back. Only a back
        // on the list itself finishes the app, which leaves top() null.
        Host host = new Host().launch(null).context(0, "Details").back();
        assertShows(host, "row 0: Alice at Example Org");
        host.row(0).back();
        assertShows(host, "row 0: Alice at Example Org");
        host.back();
        assertNull(host.top());
    }
}
