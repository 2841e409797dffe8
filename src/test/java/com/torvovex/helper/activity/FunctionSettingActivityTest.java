/*
 * Checks that the function setting switches store their state in preferences, and that a new
 * screen reads that state back.
 */
package com.torvovex.helper.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.common.cliplib.util.PrefsStore;
import com.torvovex.helper.R;
import com.torvovex.helper.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionSettingActivityTest {

    @Test
    public void switchesWriteWhatFunctionFragmentReads() {
        PrefsStore.clear();
        FunctionSettingActivity activity = Robolectric.setupActivity(FunctionSettingActivity.class);
        CompoundButton auto = activity.findViewById(R.id.setting_auto_open);
        CompoundButton xposedFirst = activity.findViewById(R.id.setting_xposed_first);
        // With empty preferences, auto open starts on and xposed_first starts off.
        assertTrue(auto.isChecked());
        assertFalse(xposedFirst.isChecked());
        auto.performClick();
        xposedFirst.performClick();
        activity.findViewById(R.id.setting_notify_open).performClick();
        // Each read passes the opposite of the expected value as its default, so a pass proves the
        // value was stored rather than defaulted.
        assertFalse(PrefsUtils.getBoolean("auto_open", true));
        assertTrue(PrefsUtils.getBoolean("xposed_first", false));
        assertFalse(PrefsUtils.getBoolean("notify_open", true));
        // A second instance of the screen shows auto open off, so the screen reads the stored
        // value during setup.
        assertFalse(((CompoundButton) Robolectric.setupActivity(FunctionSettingActivity.class)
                .findViewById(R.id.setting_auto_open)).isChecked());
    }
}
