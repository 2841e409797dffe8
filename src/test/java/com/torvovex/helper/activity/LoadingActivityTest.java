package com.torvovex.helper.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void mainActivityStarts() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(3, ((android.widget.RadioGroup) activity.findViewById(com.torvovex.helper.R.id.main_tabs)).getChildCount());
    }
}
