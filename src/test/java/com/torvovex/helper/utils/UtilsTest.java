/*
 * Calls ThemeUtil, AppUtils and SystemShareUtils directly and checks their results: theme colors
 * read from a plain activity, the price range of a goods history within a time window, and that
 * sharing with no saved picture starts no activity.
 */
package com.torvovex.helper.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.torvovex.helper.network.data.GoodPriceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Utilities that no screen reaches on this host, called as their callers would.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void primaryColorsComeFromTheAppTheme() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertEquals(0xFFE8453C, ThemeUtil.getPrimaryColor(activity, 0));
        assertEquals(0xFFC0362E, ThemeUtil.getPrimaryDarkColor(activity, 0));
    }

    @Test
    public void priceRangeOfTheLastMonthLeavesOutOlderPrices() {
        GoodPriceModel model = new GoodPriceModel();
        model.lowerPrice = 10;
        model.currentPrice = 60;
        model.history = new ArrayList<>();
        // History times are in seconds since the epoch while the window given to getPriceRange is
        // in milliseconds (30 days), so the method has to bring both to one unit.
        long now = System.currentTimeMillis() / 1000;
        long[] times = {now - 200L * 24 * 3600, now - 2 * 24 * 3600, now - 24 * 3600};
        float[] moneys = {10, 50, 60};
        for (int i = 0; i < times.length; i++) {
            GoodPriceModel.HisPrice price = new GoodPriceModel.HisPrice();
            price.setTime(times[i]);
            price.setMoney(moneys[i]);
            model.history.add(price);
        }
        // Only the prices 2 and 1 days old fall inside the window; the 200-day-old 10 is left out
        // even though lowerPrice is 10, so the range is 50 to 60 rather than 10 to 60.
        assertArrayEquals(new float[]{50, 60}, AppUtils.getPriceRange(model, 30L * 24 * 60 * 60 * 1000), 0f);
    }

    /** Saving the share picture fails on this host, so there is nothing to hand to a share app. */
    @Test
    public void systemShareWithoutASavedPictureStartsNothing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.tencent.mm";
        app.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
        // A share target is registered for image sends, so no started activity can only come from
        // the missing picture, not from no app matching.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/*"), app);
        SystemShareUtils.shareSharePic(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
