/*
 * Holds user-level analytics properties; when not passed in, instanceId and country are read from
 * GvpConfigFacade settings each time an instance is built.
 */
package com.melvero.mca.gvpclient.model.analytics

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.User

data class AnalyticsGlobalUserProperties
    (
    var instanceId: String = GvpConfigFacade.settings.instanceId.toString(),
    var country: String = GvpConfigFacade.settings.getCountry(),
    var user: User? = null,
    var profileId: Long? = null,
    var firstAccess: Boolean = false
)
