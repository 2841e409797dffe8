/*
 * Checks where the loading screen sends the user: with empty preferences it opens the welcome
 * screen, and once the welcome-shown flag is stored it opens the main screen.
 */
package com.torvovex.helper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.common.cliplib.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    /**
     * Builds a fresh loading screen on each call, so it reads the preferences as they are at that
     * moment, and returns the class of the screen it launched.
     */
    private String nextScreen() {
        LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartShowsWelcomeThenMain() {
        PrefsStore.clear();
        assertEquals(WelcomeActivity.class.getName(), nextScreen());
        PrefsStore.put(LoadingActivity.WELCOME_SHOWN_KEY, true);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }
}
