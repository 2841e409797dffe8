/*
 * Drives the name, sex and phone editing screens with a user stored in preferences. Each rejection
 * is checked through the latest toast, and then a valid input sends a request. The catcher is
 * opened before every test and closed after it, so the request lines it records belong to that
 * test alone. Each valid input is expected to end in the screen's network-failure toast, which
 * RequestCatcher.awaitToast waits for.
 */
package com.torvovex.helper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.common.cliplib.util.PrefsStore;
import com.torvovex.helper.R;
import com.torvovex.helper.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The name, sex and phone editors: each checks its input, then sends its request. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditScreensTest {
    private RequestCatcher catcher;

    @Before
    public void signedIn() throws Exception {
        // Clearing first keeps other tests' values out. The stored sex is what the sex chooser
        // compares against, since no extra is passed to it.
        PrefsStore.clear();
        PrefsUtils.putValue("user_id", "42");
        PrefsUtils.putValue("account_type", 3);
        PrefsUtils.putValue("account_name", "小明");
        PrefsUtils.putValue("account_sex", "男");
        catcher = new RequestCatcher();
    }

    @After
    public void close() throws Exception {
        catcher.close();
    }

    @Test
    public void nameEditor() throws Exception {
        UpdateUserNameActivity activity = Robolectric.buildActivity(UpdateUserNameActivity.class,
                new Intent().putExtra("name", "小明")).setup().get();
        EditText edit = activity.findViewById(R.id.name_edit_tv);
        // The delete button empties the field, so the first save hits the empty-name check.
        activity.findViewById(R.id.delete_phone_number).performClick();
        activity.findViewById(R.id.save_bt).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        edit.setText("小明");
        activity.findViewById(R.id.save_bt).performClick();
        // A name equal to the current one is rejected before any request is sent.
        assertEquals("昵称不能相同", ShadowToast.getTextOfLatestToast());
        edit.setText("小红");
        activity.findViewById(R.id.save_bt).performClick();
        assertEquals("昵称修改失败，请检查网络状态", RequestCatcher.awaitToast("昵称修改失败，请检查网络状态"));
        // An absolute URI in the request line marks a plain-HTTP request sent through a proxy.
        assertTrue(catcher.requests.contains("POST http://api.app.example/api.php HTTP/1.1"));
    }

    @Test
    public void sexChooser() throws Exception {
        UserIconOrSexSelectActivity activity = Robolectric.setupActivity(UserIconOrSexSelectActivity.class);
        // Without the isIcon extra the screen offers the sex choices. The first one matches the
        // stored sex and only toasts.
        activity.findViewById(R.id.item_one).performClick();
        assertEquals("当前性别已为男", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.item_two).performClick();
        assertEquals("性别修改失败，请检查网络状态", RequestCatcher.awaitToast("性别修改失败，请检查网络状态"));
        assertTrue(catcher.requests.contains("POST http://api.app.example/api.php HTTP/1.1"));
    }

    @Test
    public void phoneBinder() throws Exception {
        BindPhoneNumberActivity activity = Robolectric.buildActivity(BindPhoneNumberActivity.class,
                new Intent().putExtra("user_id", "42")).setup().get();
        EditText phone = activity.findViewById(R.id.phone_number_edit);
        TextView getCode = activity.findViewById(R.id.get_verify_bt);
        phone.setText("1381234567");
        // Ten digits leave the code button disabled; the eleventh digit enables it, while binding
        // still waits for a code.
        assertFalse(getCode.isClickable());
        phone.setText("13812345678");
        assertTrue(getCode.isClickable());
        assertFalse(activity.findViewById(R.id.bind_phone_number_bt).isClickable());
        getCode.performClick();
        // After the click the button shows a countdown that starts at 60 seconds.
        assertEquals("重新获取(60S)", getCode.getText().toString());
        // the code request fails too (the catcher drops it) and says so, before the bind is tried
        assertEquals("获取验证码失败，请检查网络状态", RequestCatcher.awaitToast("获取验证码失败，请检查网络状态"));

        ((EditText) activity.findViewById(R.id.verify_edit)).setText("1234");
        // A four-digit code, together with the valid number, enables binding.
        assertTrue(activity.findViewById(R.id.bind_phone_number_bt).isClickable());
        activity.findViewById(R.id.bind_phone_number_bt).performClick();
        assertEquals("绑定失败，请检查网络状态", RequestCatcher.awaitToast("绑定失败，请检查网络状态"));
        // A CONNECT line means one of this screen's requests went over HTTPS through a proxy
        // tunnel.
        assertTrue(catcher.requests.contains("CONNECT api.app.example:443 HTTP/1.1"));
    }
}
