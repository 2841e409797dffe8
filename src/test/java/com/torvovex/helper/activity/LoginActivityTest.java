/*
 * Drives sign-in from the user's side. When nobody is signed in, the main screen's personal area
 * opens the login screen for a result. The login screen checks its fields one at a time, showing a
 * toast, before it sends anything. The second test routes all traffic into a RequestCatcher, so
 * the login request is recorded and then fails the way a dead network would, and no user id is
 * stored.
 */
package com.torvovex.helper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.common.cliplib.util.PrefsStore;
import com.torvovex.helper.R;
import com.torvovex.helper.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void meOpensLoginWhenSignedOut() {
        PrefsStore.clear();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Runs the work the main screen posted during start-up, so the click lands on a layout
        // that is fully set up.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.person_login_layout).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void phoneLoginChecksInputThenSendsRequest() throws Exception {
        PrefsStore.clear();
        try (RequestCatcher catcher = new RequestCatcher()) {
            LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
            EditText phone = activity.findViewById(R.id.phone_number_edit);
            // The three clicks before a code is typed each stop at a check and send nothing:
            // 12345678901 is rejected as a wrong number, while 13812345678 passes.
            activity.findViewById(R.id.login_bt).performClick();
            assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
            phone.setText("12345678901");
            activity.findViewById(R.id.login_bt).performClick();
            assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
            phone.setText("13812345678");
            activity.findViewById(R.id.login_bt).performClick();
            assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

            ((EditText) activity.findViewById(R.id.verify_edit)).setText("1234");
            activity.findViewById(R.id.login_bt).performClick();
            // The toast is polled for because it appears only after the dropped connection makes
            // the request fail.
            assertEquals("登录失败，请检查网络状态", RequestCatcher.awaitToast("登录失败，请检查网络状态"));
            // The POST line carries the full URL because the request goes through the proxy.
            assertTrue(catcher.requests.contains("POST http://api.shop-assist.example/api.php HTTP/1.1"));
            // A failed login leaves no user id in the preferences.
            assertEquals("", PrefsUtils.getString("user_id", ""));
        }
    }
}
