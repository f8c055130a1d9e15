// Stand-in for Huawei HMS Core's location entry point (not served by any registry here). HMS Core
// is a device service that this machine lacks; see FusedLocationProviderClient for what the
// stand-in answers.
package com.huawei.hms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
