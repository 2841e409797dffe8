/*
 * Drives the app's help, guide, tip, welcome, wallet, about and agreement screens under
 * Robolectric, checking what each shows, which screen or outside intent a tap starts, and when a
 * screen finishes. Each screen is built with open(), and each next screen is built from the intent
 * the one before it started, so a test follows the real chain of screens instead of launching each
 * one alone. Main-screen tabs come from tab(), which goes through the start screen first. Network
 * effects are checked by polling the request catcher with requested(). Every test starts from
 * cleared preferences with the welcome marked as shown, and the catcher is closed after each test.
 */
package com.torvovex.helper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.cliplib.util.PrefsStore;
import com.torvovex.helper.R;
import com.torvovex.helper.boutique.price.FunctionFragment;
import com.torvovex.helper.boutique.price.PersonFragment;
import com.torvovex.helper.view.SimpleDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The help and web screens, opened the way the app opens them (or directly where nothing does).
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records the requests the screens make; setUp creates a new one for each test, so requested()
     * sees only that test's traffic.
     */
    private RequestCatcher catcher;

    @Before
    public void setUp() throws Exception {
        catcher = new RequestCatcher();
        // Clearing first keeps preferences stored by an earlier test from changing a screen's path
        // or text; the welcome flag is then set again, so every test starts in the
        // already-welcomed state.
        PrefsStore.clear();
        PrefsStore.put(LoadingActivity.WELCOME_SHOWN_KEY, true);
    }

    @After
    public void tearDown() throws Exception {
        catcher.close();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through creation and resume, and visible() attaches its
        // window so that clicks and key events reach its views.
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    private static String loaded(Activity activity, int webViewId) {
        // Running the main thread's posted work first lets a load that the activity posts, rather
        // than performs directly, reach the WebView before its last loaded URL is read.
        ShadowLooper.idleMainLooper();
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The main screen's tab, reached from the launcher. */
    private static Fragment tab(int tabId, Class<?> type) {
        // The start screen is built, and the intent it launched next is used to build the main
        // screen, so the tab is reached along the launcher's path.
        Intent next = shadowOf(Robolectric.setupActivity(LoadingActivity.class)).getNextStartedActivity();
        MainActivity main = open(MainActivity.class, next);
        main.findViewById(tabId).performClick();
        // Idling lets the tab switch attach its fragment before the fragment manager is searched;
        // the first fragment of the requested type is returned, and if there is none the test
        // fails with an AssertionError.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type + " not hosted");
    }

    private boolean requested(String part) throws InterruptedException {
        // Requests go out off the main thread, so this polls for up to 200 rounds of a main-looper
        // idle plus a 25 ms sleep, about 5 seconds. Any recorded request whose text contains the
        // fragment counts, null entries are skipped, and false means none appeared in that time.
        for (int i = 0; i < 200; i++) {
            for (String request : catcher.requests) {
                if (request != null && request.contains(part)) {
                    return true;
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return false;
    }

    @Test
    public void useDirectionOpensTutorialsQqAndAbout() {
        UseDirectionActivity help = open(UseDirectionActivity.class, new Intent(app, UseDirectionActivity.class));
        // The video entry starts the in-app browser; its title and loaded page come from that
        // intent, and tapping the browser's back image must finish it.
        help.findViewById(R.id.video_rl).performClick();
        WebViewActivity browser = open(WebViewActivity.class, shadowOf(help).getNextStartedActivity());
        assertEquals("视频教程", text(browser, R.id.toolbar_tv));
        assertEquals("http://tutorial.example/video", loaded(browser, R.id.detail_webview));
        browser.findViewById(R.id.img_back).performClick();
        assertTrue(browser.isFinishing());

        // This button starts an intent by URI, so only the scheme and path prefix of the started
        // intent's data are checked.
        help.findViewById(R.id.guide_qq_open_btn).performClick();
        assertTrue(shadowOf(help).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));

        ((Toolbar) help.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.aboutSelection, 0);
        // The About menu item's dialog appears only after a posted step, hence the idle before the
        // latest dialog is read; only the start of its message, the version label, is compared.
        ShadowLooper.idleMainLooper();
        SimpleDialog about = (SimpleDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.getMessageView().getText().toString().startsWith("省钱助手 版本"));
    }

    @Test
    public void manualGuideFromFunctionTabLoadsItsImageAndCloses() throws Exception {
        Fragment function = tab(R.id.tab_function, FunctionFragment.class);
        // The manual-guide image on the Function tab starts the guide; building the guide from
        // that intent must request its image from the media host before its button closes it.
        function.getView().findViewById(R.id.function_manual_q_img).performClick();
        Intent intent = shadowOf(function.getActivity()).getNextStartedActivity();
        ManualGuideDialogActivity guide = open(ManualGuideDialogActivity.class, intent);
        assertTrue(requested("media.shop-assistant.example"));
        guide.findViewById(R.id.gif_get_it_btn).performClick();
        assertTrue(guide.isFinishing());

        // in the guide flow, closing tells the flow to go on
        Robolectric.buildActivity(ManualGuideDialogActivity.class, intent.putExtra("is_guide", true)).setup().destroy();
        assertEquals("com.android.action.SHOW_TAOBAO_GUIDE", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void zhiKoulingTipClosesOnlyThroughItsButtons() {
        ZhiKoulingTipsActivity tip = open(ZhiKoulingTipsActivity.class, new Intent(app, ZhiKoulingTipsActivity.class));
        assertEquals("恭喜您\n获得一个支付红包", text(tip, R.id.have_welfare_text));
        // onBackPressed is called directly and must leave the tip open, so only the give-up button
        // finishes it.
        tip.onBackPressed();
        assertFalse(tip.isFinishing());
        tip.findViewById(R.id.have_welfare_give_up).performClick();
        assertTrue(tip.isFinishing());
    }

    @Test
    public void welcomeV2GoesOnToTheMainScreen() {
        WelcomeV2Activity welcome = open(WelcomeV2Activity.class, new Intent(app, WelcomeV2Activity.class));
        ((ViewPager) welcome.findViewById(R.id.in_viewpager)).setCurrentItem(2);
        // Once the pager is on its third page (index 2), the go button shows its text; tapping it
        // starts the main screen and finishes the welcome.
        assertEquals("立即体验", text(welcome, R.id.go));
        welcome.findViewById(R.id.go).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void walletHelperShowsItsPageAndOpensQq() {
        // The chat URI arrives as an extra and is passed on unchanged as the data of the intent
        // that the customer-service button starts, while the web view loads its fixed page.
        WalletHelperActivity helper = open(WalletHelperActivity.class,
                new Intent(app, WalletHelperActivity.class).putExtra("QQkey", "mqqwpa://im/chat?chat_type=wpa&uin=42"));
        assertEquals("http://h5.app.example/kefu/index.html", loaded(helper, R.id.web_view));
        helper.findViewById(R.id.tv_customer_server).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=42", shadowOf(helper).getNextStartedActivity().getDataString());
    }

    @Test
    public void meTabOpensAboutAndUserAgreement() throws Exception {
        // A pending update version is stored before the tab opens; tapping About must copy it to
        // click_update_version.
        PrefsStore.put("update_version", "9.9");
        Fragment me = tab(R.id.tab_person, PersonFragment.class);
        me.getView().findViewById(R.id.person_about_us).performClick();
        assertEquals("9.9", PrefsStore.getString("click_update_version", null));
        AboutUsActivity about = open(AboutUsActivity.class, shadowOf(me.getActivity()).getNextStartedActivity());
        assertTrue(text(about, R.id.about_version_tv).startsWith("省钱助手 版本"));
        // The update check in About is seen only as an outgoing request whose text contains
        // User/getApkPkg.
        about.findViewById(R.id.about_check_update_rl).performClick();
        assertTrue(requested("User/getApkPkg"));

        me.getView().findViewById(R.id.person_user_agreement).performClick();
        HelperUserActivity agreement = open(HelperUserActivity.class, shadowOf(me.getActivity()).getNextStartedActivity());
        // The agreement screen must load the URL constant it declares itself and show its own
        // title.
        assertEquals(HelperUserActivity.USER_AGREEMENT_URL, loaded(agreement, R.id.web_view));
        assertEquals("用户协议", text(agreement, R.id.web_title));
    }

    @Test
    public void browserPassesKeysOtherThanBackOn() {
        UseDirectionActivity help = open(UseDirectionActivity.class, new Intent(app, UseDirectionActivity.class));
        help.findViewById(R.id.video_rl).performClick();
        WebViewActivity browser = open(WebViewActivity.class, shadowOf(help).getNextStartedActivity());
        // A volume key is sent first and must leave the browser open, which shows that the
        // activity's key handling passes other keys on; only the back key finishes it.
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(browser.isFinishing());
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
    }
}
