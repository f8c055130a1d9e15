/*
 * Wraps a single home-zone status value for passing as screen state.
 */
package app.content2

import com.melvero.mca.gvpclient.model.type.HomeZoneStatus

class HomeZoneState(
    val homeZoneStatus: HomeZoneStatus,
)
