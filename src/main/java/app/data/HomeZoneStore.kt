/*
 * Exposes the selected home zone as a StateFlow, along with a setter and a nullable connection
 * status.
 */
package app.data

import app.network.ConnectionData
import com.melvero.mca.gvpclient.model.app.HomeZone
import kotlinx.coroutines.flow.StateFlow

interface HomeZoneStore {
    /** Current selected home zone. */
    fun observeHomeZone(): StateFlow<HomeZone?>

    val homeZoneStatus: ConnectionData?

    fun setHomeZone(homeZone: HomeZone)
}
