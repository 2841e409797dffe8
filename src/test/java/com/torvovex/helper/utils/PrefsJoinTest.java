/*
 * Checks that PrefsStore, PrefsUtils and SpUtils share one preferences store: a value put through
 * one helper must come back through another, including per-user files named from user_id.
 */
package com.torvovex.helper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.cliplib.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What one screen stores under one name, another screen reads under the other.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsJoinTest {

    @Test
    public void accessOpenFromWelcomeIsSeenByFunctionFragment() {
        // WelcomeActivity, "open accessibility" tapped
        PrefsStore.put("access_open", true);
        // FunctionFragment's check
        assertTrue(PrefsUtils.getBoolean("access_open", false));
    }

    @Test
    public void walletClearedInAccountSettingIsSeenByWallet() {
        PrefsUtils.put("user_id", "42");
        // WalletActivity caches the wallet, AccountSettingActivity clears it on sign-out
        String walletFile = SpUtils.getString("user_id", "") + "_user_wallet_file";
        SpUtils.putToFile(walletFile, "user_wallet_info", "{\"money\":1}");
        assertEquals("{\"money\":1}", SpUtils.getStringFromFile(walletFile, "user_wallet_info", ""));
        // Clearing writes an empty string instead of removing the key, so the read returns empty
        // either way.
        PrefsUtils.putInFile(PrefsUtils.getString("user_id", "") + "_user_wallet_file", "user_wallet_info", "");
        assertEquals("", SpUtils.getStringFromFile(walletFile, "user_wallet_info", ""));
    }
}
