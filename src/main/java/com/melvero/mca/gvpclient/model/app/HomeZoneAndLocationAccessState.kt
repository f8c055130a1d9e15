/*
 * Pairs a home zone with the current location access state.
 */
package com.melvero.mca.gvpclient.model.app

data class HomeZoneAndLocationAccessState(val homeZone: HomeZone, val locationAccessState: LocationAccessState)
