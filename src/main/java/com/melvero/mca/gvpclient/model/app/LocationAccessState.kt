/*
 * Snapshot of whether geolocation is mandatory, whether the location setting is on, and which
 * permission check applies.
 */
package com.melvero.mca.gvpclient.model.app

import app.location4.LocationRepository.LocationPermissionCheck

data class LocationAccessState(
    val isGeolocationMandatoryEnabled: Boolean = false,
    val settingLocationEnabled: Boolean = false,
    val permission: LocationPermissionCheck? = null
)
