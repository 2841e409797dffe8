/*
 * Chains activities as the started intents name them: each intent's class is loaded by name and
 * built with that same intent, so its extras reach the new screen. This repeats until the current
 * activity has started nothing more. The last screen is printed by collectTexts, which walks the
 * window's view tree depth first and skips hidden branches.
 */
package com.torvovex.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovex.helper.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the launcher does it: README's start command runs this class alone
 * (it is not one of the tests). It starts LoadingActivity, follows the screens it opens and
 * prints the screen reached with its visible texts. The stand-in backend (stubs/backend) runs
 * beside it, and the JVM's proxy setting points the app's hosts at it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Backend.startAsProxy(0);
        Activity activity = Robolectric.buildActivity(LoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            try {
                activity = (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().visible().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Lets work posted during the last start finish before the texts are read.
        ShadowLooper.idleMainLooper();
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
        collectTexts(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is not visible, so the whole branch is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts, and texts with no visible area on screen, are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            // Printed 1-based: current item 0 of 3 pages gives [page 1 of 3].
            out.append("  [page ").append(((ViewPager) view).getCurrentItem() + 1).append(" of ")
                    .append(((ViewPager) view).getAdapter().getCount()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
