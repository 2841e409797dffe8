/*
 * Checks that the account settings screen shows the stored phone user, and that confirming logout
 * clears that user from preferences.
 */
package com.torvovex.helper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.common.cliplib.util.PrefsStore;
import com.torvovex.helper.R;
import com.torvovex.helper.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingActivityTest {

    @Before
    public void storePhoneUser() {
        // The stored user has a phone account, which the screen labels as a registered phone and
        // shows masked.
        PrefsStore.clear();
        PrefsUtils.putValue("user_id", "42");
        PrefsUtils.putValue("account_type", 3);
        PrefsUtils.putValue("account", "13812345678");
        PrefsUtils.putValue("account_name", "小明");
        PrefsUtils.putValue("account_sex", "女");
    }

    private static String text(AccountSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredUser() {
        AccountSettingActivity activity = Robolectric.setupActivity(AccountSettingActivity.class);
        assertEquals("小明", text(activity, R.id.user_name));
        assertEquals("女", text(activity, R.id.user_sex));
        assertEquals("注册手机", text(activity, R.id.user_phone_number_tv));
        // The masking keeps the first three and last four digits, so 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", text(activity, R.id.user_phone_number));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_out).getVisibility());
    }

    @Test
    public void logoutClearsStoredUser() {
        AccountSettingActivity activity = Robolectric.setupActivity(AccountSettingActivity.class);
        activity.findViewById(R.id.login_out).performClick();
        // Logout goes through a confirm dialog, and pressing its OK button does the clearing.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // Cleared keys read back as the defaults passed in, and the screen finishes.
        assertEquals("", PrefsUtils.getString("user_id", ""));
        assertEquals("", PrefsUtils.getString("account_name", ""));
        assertEquals(0, PrefsUtils.getInt("account_type", 0));
        assertTrue(activity.isFinishing());
    }
}
