/*
 * Converts a BFF home zone response into the app's HomeZone and derives its status from the result
 * and the configuration.
 */
package com.melvero.mca.gvpclient.model.app

import app.homezone.toHomeZoneStatus
import com.melvero.mca.gvpclient.model.bff.BFFHomeZone
import com.melvero.mca.gvpclient.model.bff.type.BFFHomeZoneResult
import com.melvero.mca.gvpclient.model.type.HomeZoneConfiguration
import com.melvero.mca.gvpclient.model.type.HomeZoneResult
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.isHomeBlockUserServiceEnabled
import com.melvero.mca.gvpclient.model.type.toHomeZoneResult

const val NO_VALID_DATE = -1L
const val DISABLED_VALID_DATE = 0L

fun HomeZone.getHomeZoneStatus(): HomeZoneStatus = result.toHomeZoneStatus(configuration.isHomeBlockUserServiceEnabled)

fun BFFHomeZone.toHomeZone(homeZoneConfiguration: HomeZoneConfiguration): HomeZone {
    val result = BFFHomeZoneResult.fromString(this.result).toHomeZoneResult()
    // A lastUserUpdate sent by the BFF is kept as is. A missing one becomes DISABLED_VALID_DATE
    // (0) when the result is DISABLED and NO_VALID_DATE (-1) otherwise.
    return HomeZone(homeZoneConfiguration, result, lastUserUpdate ?: if(result == HomeZoneResult.DISABLED) DISABLED_VALID_DATE else NO_VALID_DATE)
}
