/*
 * Stands in for the Android host under Robolectric, keeping the app's activities as a stack with
 * the top last. launch pushes ActivityBase, and every user action (click, row, back, menu,
 * context, dialog) ends in settle. settle idles the main looper and waits for worker threads, and
 * followActivities pushes started activities or pops finished ones, delivering results on the way.
 * find and collect locate views by id, text or drawable name, and screen with describe renders the
 * top activity, dialog, toast and outside intents as text for assertions. stack and requestCodes
 * are parallel lists that are pushed and popped together.
 */
package com.quateren.aid.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Android host's part for the start and the tests: launches ActivityBase, runs its worker
 * threads and posted callbacks until the screen settles, starts the app's own activities that it
 * asks for (delivering their results back), records the other intents, and prints the screen.
 */
public class Host {
    /**
     * Controllers of live activities, oldest first. top() reads the last one, and it is null once
     * the list empties.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Same length and order as stack. Each entry holds the code the activity was started with, and
     * -1 means no result is delivered when it finishes.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Threads alive when this Host was built. workerRunning ignores them, so only threads started
     * since then can keep settle waiting.
     */
    private final Set<Thread> before = Thread.getAllStackTraces().keySet();
    /** Intents for other apps (browser, chooser), newest last. */
    public final List<Intent> outside = new ArrayList<>();

    /** The device log: the logcat stand-in (stubs/logcat) prints LOGCAT_FILE. */
    private static PrintStream log;

    static {
        // As on a device, the app's standard output and android.util.Log lines go to the log.
        String file = System.getenv("LOGCAT_FILE");
        // Runs when the Host class is initialized. With LOGCAT_FILE unset, log stays null and
        // stdout is left alone.
        try {
            // The system property is JVM-wide, so if this block runs again in the same JVM the
            // file is not truncated twice and System.out is not wrapped twice.
            if (file != null && System.getProperty("host.logcat") == null) {
                System.setProperty("host.logcat", file);
                // Empties the file once, after which every stream appends to it.
                new FileOutputStream(file).close();
                final PrintStream out = System.out;
                final PrintStream copy = new PrintStream(new FileOutputStream(file, true), true);
                // A tee: each byte written to System.out goes to the original stdout and to the
                // file. Autoflush keeps the file current when a test fails.
                System.setOut(new PrintStream(new OutputStream() {
                    public void write(int b) {
                        out.write(b);
                        copy.write(b);
                    }
                }, true));
            }
            // Each initialization opens its own appending stream, even when an earlier one already
            // installed the tee.
            if (file != null) {
                log = new PrintStream(new FileOutputStream(file, true), true);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Host launch(String uri) {
        // ShadowLog prints android.util.Log lines to this stream, so they land in the same file as
        // stdout.
        ShadowLog.stream = log;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // A null or empty URI starts the app like the home screen would. Otherwise the URI becomes
        // the data of a VIEW intent, as a browser link delivers it.
        if (uri != null && uri.length() > 0) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        intent.setClassName("com.quateren.aid.android", ActivityBase.class.getName());
        // setup drives the new activity through create, start and resume before the loop settles
        // it.
        stack.add(Robolectric.buildActivity(ActivityBase.class, intent).setup());
        // -1 marks that nothing waits for the result of a launched activity.
        requestCodes.add(-1);
        return settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs worker threads and posted callbacks, and follows activity starts and finishes. */
    public Host settle() {
        // Waits for three quiet passes in a row, giving up after 20 seconds. For example, busy,
        // quiet, busy, quiet, quiet, quiet takes six passes, because each busy pass resets the
        // count to 0.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The single | is deliberate, so followActivities runs even when a worker is still
            // busy.
            boolean busy = workerRunning() | followActivities();
            quiet = busy ? 0 : quiet + 1;
            try {
                // Sleeps longer while busy, giving worker threads time to post their results to
                // the looper.
                Thread.sleep(busy ? 20 : 5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return this;
    }

    private boolean workerRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only new threads with the default Thread- name count, so named threads started by
            // libraries or the runtime do not keep settle waiting until its timeout.
            if (!before.contains(t) && t.isAlive() && t.getName().startsWith("Thread-")) {
                return true;
            }
        }
        return false;
    }

    private boolean followActivities() {
        Activity top = top();
        if (top == null) {
            return false;
        }
        // Each pass consumes at most one start. A plain startActivity arrives here with request
        // code -1, so no result goes back when that activity finishes.
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started != null) {
            Intent intent = started.intent;
            // A start aimed at the app's own package is run here: the current top is paused and
            // stopped, and the new activity is built and pushed with its request code.
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(top.getPackageName())) {
                stack.get(stack.size() - 1).pause().stop();
                stack.add(Robolectric.buildActivity(activityClass(intent), intent).setup());
                requestCodes.add(started.requestCode);
            } else {
                // Intents for other packages, or with no component, are only recorded, as a
                // browser or chooser would receive them.
                outside.add(intent);
            }
            return true;
        }
        // The finishing top is popped along with its request code. The activity below is
        // restarted, gets the result if it asked for one, and only then resumes, the order a
        // device uses.
        if (top.isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                below.restart();
                if (requestCode >= 0) {
                    shadowOf(below.get()).receiveResult(done.getIntent(),
                            shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                }
                below.resume();
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The component's class name must be loadable in the test class path, otherwise this
            // throws IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- what a user does

    /** Clicks the view named by id, by its text, or by its image's drawable name. */
    public Host click(String target) {
        View v = find(target);
        if (v == null) {
            // The exception carries the current screen text, so a failure shows what could have
            // been clicked.
            throw new IllegalArgumentException("no view " + target + " on\n" + screen());
        }
        v.performClick();
        return settle();
    }

    /** Types into the n-th (from 1) field of that id, written "ans" or "ans#2". */
    public Host type(String target, String text) {
        ((EditText) find(target)).setText(text);
        // Setting text posts nothing that needs to finish, so no settle follows.
        return this;
    }

    /** Taps row n (from 0) of the list. */
    public Host row(int n) {
        // find does not descend into AdapterViews, but it still matches the list itself by its id.
        AdapterView<?> list = (AdapterView<?>) find("accounts");
        // No row view is passed. Position and id are both n, matching the adapter's position-based
        // item ids.
        list.performItemClick(null, n, n);
        return settle();
    }

    public Host back() {
        Activity a = top();
        // Both key-down and key-up are sent, so back handling on either event runs.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return settle();
    }

    /** The options menu's items, as the activity prepares it. */
    public Menu menu() {
        // Builds a fresh menu from the activity's own callbacks on every call, so it reflects the
        // current state; it is not the menu the activity displays.
        RoboMenu menu = new RoboMenu(top());
        top().onCreateOptionsMenu(menu);
        top().onPrepareOptionsMenu(menu);
        return menu;
    }

    public Host menu(String title) {
        Menu menu = menu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                // The selection goes straight to the activity's handler, and only the first item
                // with the title is chosen.
                top().onOptionsItemSelected(item);
                return settle();
            }
        }
        throw new IllegalArgumentException("no menu item " + title);
    }

    /** Long-presses row n of the list: the context menu that the activity builds for it. */
    public Menu contextMenu(int n) {
        ContextMenuBuilder menu = new ContextMenuBuilder(top());
        // The menu info has no target view, and position and id are both n, as a long-press on row
        // n gives.
        top().onCreateContextMenu(menu, find("accounts"), new AdapterView.AdapterContextMenuInfo(null, n, n));
        return menu;
    }

    /** Long-presses row n and chooses the context menu item with that title. */
    public Host context(int n, String title) {
        Menu menu = contextMenu(n);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, n, n);
                // The proxy answers getMenuInfo with row n's info and forwards every other
                // MenuItem call to the real item.
                top().onContextItemSelected((MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(),
                        new Class<?>[] {MenuItem.class},
                        (proxy, m, args) -> m.getName().equals("getMenuInfo") ? info : m.invoke(item, args)));
                return settle();
            }
        }
        throw new IllegalArgumentException("no context menu item " + title);
    }

    /** Clicks the button of the showing dialog that reads text. */
    public Host dialog(String text) {
        // The match is on the text of a visible button of the first dialog that showingDialog
        // returns.
        for (Button b : buttons(showingDialog())) {
            if (text.equals(String.valueOf(b.getText()))) {
                b.performClick();
                return settle();
            }
        }
        throw new IllegalArgumentException("no dialog button " + text);
    }

    /** The dialog's shown buttons: positive, negative, neutral. */
    private static List<Button> buttons(AlertDialog d) {
        List<Button> shown = new ArrayList<>();
        // Collects positive, negative and neutral in that order, skipping absent or hidden
        // buttons, which is also the order screen() prints them in.
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
                AlertDialog.BUTTON_NEUTRAL}) {
            Button b = d.getButton(which);
            if (b != null && b.getVisibility() == View.VISIBLE) {
                shown.add(b);
            }
        }
        return shown;
    }

    /** Runs "click ok; type serverUrl https://x; back; menu Add; dialog OK; row 0; context 0 Details". */
    public Host steps(String steps) {
        for (String step : steps.split(";")) {
            // Splitting into at most three words keeps spaces in typed text. click, menu and
            // dialog take everything after their keyword, so "menu Add" gives substring(5) "Add",
            // and a target may also contain spaces.
            String[] w = step.trim().split(" ", 3);
            switch (w[0]) {
                case "click": click(step.trim().substring(6)); break;
                // "type serverUrl" with no text after it types an empty string.
                case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
                case "row": row(Integer.parseInt(w[1])); break;
                case "back": back(); break;
                case "open": launch(w[1]); break;
                case "menu": menu(step.trim().substring(5)); break;
                case "dialog": dialog(step.trim().substring(7)); break;
                case "context":
                    // With a title the context item is chosen. With only a row number, the menu's
                    // titles are printed instead.
                    if (w.length > 2) {
                        context(Integer.parseInt(w[1]), w[2]);
                    } else {
                        Menu menu = contextMenu(Integer.parseInt(w[1]));
                        for (int i = 0; i < menu.size(); i++) {
                            System.out.println("context menu item: " + menu.getItem(i).getTitle());
                        }
                    }
                    break;
                // Blank steps, such as the one after a trailing ";", are skipped without printing
                // a screen.
                case "": continue;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            // Each step is echoed with the screen after it. When the tee is installed, this also
            // goes to the log file.
            System.out.println("> " + step.trim() + "\n" + screen());
        }
        return this;
    }

    // ---- what the screen shows

    public AlertDialog showingDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Returns the first showing AlertDialog. ProgressDialog extends AlertDialog, so it is
            // excluded here and never counts as the dialog a test answers.
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    public View find(String target) {
        // "ans#2" gives t[0] "ans" and n 2, while "ans" alone gives n 1. With fewer than n matches
        // the result is null.
        String[] t = target.split("#");
        List<View> found = new ArrayList<>();
        collect(top().getWindow().getDecorView(), t[0], found);
        int n = t.length > 1 ? Integer.parseInt(t[1]) : 1;
        return found.size() >= n ? found.get(n - 1) : null;
    }

    private void collect(View v, String target, List<View> found) {
        // A hidden view hides its whole subtree from find.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view matches by its id's entry name, its exact text, or its top drawable's resource
        // name, and matches are kept in tree order.
        if (target.equals(idName(v)) || (v instanceof TextView && target.equals(String.valueOf(((TextView) v).getText())))
                || target.equals(drawableName(v))) {
            found.add(v);
        }
        // Rows inside an AdapterView are never searched, so lists are driven through row() and
        // contextMenu().
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), target, found);
            }
        }
    }

    private String idName(View v) {
        try {
            // Ids without a resource entry make the lookup throw, and those views are treated as
            // having no name.
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The name of a text view's top drawable, as on the action bar's buttons. */
    private String drawableName(View v) {
        // Index 1 of the compound drawables is the top one.
        Drawable d = v instanceof TextView ? ((TextView) v).getCompoundDrawables()[1] : null;
        if (d == null) {
            return null;
        }
        int res = shadowOf(d).getCreatedFromResId();
        // A drawable that was not created from a resource has no id above 0, so it has no name.
        return res <= 0 ? null : v.getResources().getResourceEntryName(res);
    }

    /** The top screen as text: activity, views, list rows, dialogs, toasts and outside intents. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        if (a == null) {
            sb.append("(the app has finished)\n");
        } else {
            // The top activity's simple class name opens the text, and a finished app prints a
            // single line instead.
            sb.append("[").append(a.getClass().getSimpleName()).append("]\n");
            describe(a.getWindow().getDecorView(), sb);
        }
        AlertDialog d = showingDialog();
        if (d != null) {
            sb.append("dialog: ").append(shadowOf(d).getMessage());
            for (Button b : buttons(d)) {
                sb.append(" [").append(b.getText()).append("]");
            }
            sb.append('\n');
        }
        // The latest toast stays in the text after it was shown, until the shadow is reset.
        if (ShadowToast.getTextOfLatestToast() != null) {
            sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        // Every outside intent recorded so far is listed, oldest first, with its action and data.
        for (Intent i : outside) {
            sb.append("asked to start: ").append(i.getAction()).append(' ')
                    .append(i.getData() != null ? i.getData() : "").append('\n');
        }
        return sb.toString();
    }

    private void describe(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        // EditText and Button are tested before TextView because both are TextView subclasses. A
        // plain TextView with empty text prints nothing.
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            sb.append("field ").append(id).append(": '").append(e.getText()).append("' hint '")
                    .append(e.getHint() == null ? "" : e.getHint()).append("'\n");
        } else if (v instanceof Button) {
            String name = id != null ? id : drawableName(v);
            sb.append("button ").append(name == null ? "" : name + " ").append("[")
                    .append(((Button) v).getText()).append("]\n");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("text ").append(id == null ? "" : id + " ").append(((TextView) v).getText())
                    .append('\n');
        } else if (v instanceof WebView) {
            sb.append("web page ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
        } else if (v instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) v).getAdapter();
            // Each row is built fresh with no view to recycle. A row that is not a TextView prints
            // an empty label.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, (ViewGroup) v);
                sb.append("row ").append(i).append(": ")
                        .append(row instanceof TextView ? ((TextView) row).getText() : "").append('\n');
            }
        }
        // Recurses into children as collect does, skipping AdapterViews, whose rows are printed
        // above.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
