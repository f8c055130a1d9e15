// Stand-in for Huawei HMS Core's SettingsClient (not served by any registry here). The check
// reports location as usable when the device's own location setting is on.
package com.huawei.hms.location;

import android.content.Context;
import android.location.LocationManager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean usable = manager != null && manager.isLocationEnabled();
        return Tasks.fromResult(new LocationSettingsResponse(new LocationSettingsStates(usable)));
    }
}
