// Stand-in for Huawei HMS Core's LocationSettingsRequest (not served by any registry here).
package com.huawei.hms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
