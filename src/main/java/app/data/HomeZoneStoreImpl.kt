/*
 * Holds the current home zone in a MutableStateFlow that starts with an undefined configuration
 * and a disabled result. setHomeZone replaces it, observers get a read-only view, and
 * homeZoneStatus reads the connection data of whatever value is current.
 */
package app.data

import app.network.ConnectionData
import com.melvero.mca.gvpclient.model.app.HomeZone
import com.melvero.mca.gvpclient.model.type.HomeZoneConfiguration
import com.melvero.mca.gvpclient.model.type.HomeZoneResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class HomeZoneStoreImpl : HomeZoneStore {
    private val homeZoneState = MutableStateFlow(
        HomeZone(
            configuration = HomeZoneConfiguration.UNDEFINED,
            result = HomeZoneResult.DISABLED,
        ),
    )
    private val homeZoneFlow = homeZoneState.asStateFlow()

    override fun observeHomeZone(): StateFlow<HomeZone> = homeZoneFlow

    override val homeZoneStatus: ConnectionData?
        get() {
            return homeZoneFlow.value.connectionData
        }

    override fun setHomeZone(homeZone: HomeZone) {
        // A StateFlow does not emit when the new value equals the current one.
        homeZoneState.value = homeZone
    }
}
