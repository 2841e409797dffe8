/*
 * Helpers for the Robolectric screen tests: startMain reaches the main screen through the
 * launcher's own start intent, tab opens a bottom tab, and the rest poll for text or search view
 * trees for it. waitFor is the one polling loop, so every condition passed to it, including the
 * one awaitRow builds, is called many times and must tolerate that.
 */
package com.torvovex.helper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovex.helper.activity.LoadingActivity;
import com.torvovex.helper.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** What the screen tests share: reaching the main screen as the launcher does, and watching what a screen shows. */
public final class Screens {
    private Screens() {
    }

    /** Starts the launcher and then the main screen it opens. */
    public static MainActivity startMain() {
        Activity loading = Robolectric.setupActivity(LoadingActivity.class);
        // The launcher must have started its next screen by the end of its setup. visible()
        // attaches the window; without it isShown is false everywhere and shows finds nothing.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity()).setup().visible().get();
    }

    /** Clicks a tab of the main screen and returns the fragment of the given type that it hosts. */
    public static Fragment tab(MainActivity activity, int tabId, Class<?> type) {
        activity.findViewById(tabId).performClick();
        // The tab's fragment transaction is committed through the main looper, so the new fragment
        // is listed only after the looper idles.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type + " not hosted");
    }

    /** Runs the main looper, its clock moving on, until done holds (or about 10 s pass), then asserts it. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Each of at most 200 rounds advances the looper clock 25 ms so delayed posts run, and
        // sleeps 25 ms so background threads can post their results.
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        // done is asked once more after the loop, so a condition first met in the last round still
        // passes. A condition that consumes what it reads must remember it between calls.
        assertTrue(done.call());
    }

    /** Whether a shown text view in the view's tree holds the text. */
    public static boolean shows(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a text view in the view's tree holds the text, shown or not (a list row not yet laid out). */
    public static boolean has(View view, String text) {
        // There is no isShown test here, because rows built by getView are never attached and
        // shows would miss them.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Scrolls the list to its last row and on to the footer below it, as far as a user does to see more. */
    public static void scrollToFooter(ListView list) {
        // getCount includes header and footer views, so with one footer the last row is count
        // minus two. For example, a header, 20 rows and a footer give a count of 22, and selection
        // 20 is the last row.
        list.setSelection(list.getCount() - 2);
        ShadowLooper.idleMainLooper();
        list.scrollListBy(list.getHeight());
    }

    /** Waits until a row of the list holds text, and returns that row. */
    public static View awaitRow(final ListView list, final String text) throws Exception {
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Rows are rebuilt without a recycled view on every poll. A null adapter means the
                // screen has not set up its list yet.
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    if (has(row, text)) {
                        found[0] = row;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
