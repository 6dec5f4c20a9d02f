package com.quateren.aid.lib.store;

import android.content.Context;
import android.provider.Settings;

/**
 * Device lock keyed by the Android device id, or "emulator" when none is available.
 */
public final class DeviceIdLock extends ProxyDeviceLock {

    private String deviceId = null;

    public DeviceIdLock(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null)
            deviceId = "emulator";
    }

    @Override
    public final String getKey() {
        return deviceId;
    }
}
