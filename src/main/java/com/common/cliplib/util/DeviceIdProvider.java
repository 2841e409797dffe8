/*
 * Produces a per-device identifier string and caches it in a static field, so every later call in
 * the same process returns the same value. The id is a name-based UUID built from the ANDROID_ID
 * setting, or from the MAC address and IMEI when that setting holds one specific value. A random
 * UUID is used when neither source works. Callers go through getInstance, which keeps the Context
 * from its first call.
 */
package com.common.cliplib.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 获取设备的唯一标识
 */
public class DeviceIdProvider {
    private static String cachedId = null;
    private static DeviceIdProvider instance = null;

    private Context context;

    private DeviceIdProvider(Context context) {
        this.context = context;
    }

    /**
     * Only the Context from the first call is stored; later arguments are ignored.
     */
    public static DeviceIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdProvider(context);
        }
        return instance;
    }

    /**
     * The cache is static, so all callers share one id once it has been generated;
     * TextUtils.isEmpty treats null as missing.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(cachedId)) {
            cachedId = generateDeviceId();
        }
        return cachedId;
    }

    private String generateDeviceId() {
        String deviceId = null;
        synchronized (DeviceIdProvider.class) {
            if (deviceId == null) {
                // String concatenation turns a null result into the text "null", so the getBytes
                // call below never runs on null.
                String deviceHardId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    if (!"9774d56d682e549c".equals(deviceHardId)) {
                        // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always yields
                        // the same UUID string.
                        deviceId = UUID.nameUUIDFromBytes(deviceHardId.getBytes("utf8")).toString();
                    } else {
                        String mac = NetWork.getMacAddress(context);
                        String imei = NetWork.getImei(context);

                        // Both values are needed; if either is null the code falls through to a
                        // random UUID, which changes on every new process.
                        if (mac != null && imei != null) {
                            deviceId = mac + imei;
                        }
                        if (deviceId != null) {
                            deviceId = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
                        } else {
                            deviceId = UUID.randomUUID().toString();
                        }
                    }
                } catch (Exception ex) {
                    // Any failure, such as an encoding error, also ends in a random UUID, so the
                    // method never returns null.
                    deviceId = UUID.randomUUID().toString();
                }
            }
        }
        return deviceId;
    }
}
