/*
 * Mutable states for the network, location and profiles checks, each starting as CHECKED until
 * reassigned.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.type.CheckState

data class ApplicationChecksState(
    var network: CheckState = CheckState.CHECKED,
    var location: CheckState = CheckState.CHECKED,
    var profiles: CheckState = CheckState.CHECKED
)
