/*
 * Decides whether a location access state is enough for a given access goal.
 */
@file:JvmName("LocationAccessStateKt")

package com.melvero.mca.gvpclient.model.app

import app.location4.LocationRepository.LocationPermissionCheck

fun LocationAccessState.isLocationAccessibleOrIsOptional(locationAccessGoal: LocationAccessGoal) =
    if (locationAccessGoal == LocationAccessGoal.EPG) {
        // EPG passes when geolocation isn't mandatory; otherwise, and for every other goal, it
        // needs the setting on and a fine-location permission check.
        !isGeolocationMandatoryEnabled ||
            settingLocationEnabled && permission == LocationPermissionCheck.FineLocationPermissionCheck
    } else {
        settingLocationEnabled && permission == LocationPermissionCheck.FineLocationPermissionCheck
    }
