/*
 * Bundles a home zone configuration, its result, the last user update time and optional connection
 * data. lastUserUpdate defaults to NO_VALID_DATE (-1).
 */
package com.melvero.mca.gvpclient.model.app

import app.network.ConnectionData
import com.melvero.mca.gvpclient.model.type.HomeZoneConfiguration
import com.melvero.mca.gvpclient.model.type.HomeZoneResult

data class HomeZone(val configuration: HomeZoneConfiguration,
                    val result: HomeZoneResult,
                    val lastUserUpdate: Long = NO_VALID_DATE,
                    val connectionData: ConnectionData? = null)
