/*
 * Supplies a stream of combined home-zone and location-access state.
 */
package homezone

import com.melvero.mca.gvpclient.model.app.HomeZoneAndLocationAccessState
import kotlinx.coroutines.flow.Flow

interface HomeZoneAccessProvider {
    fun getHomeZoneAccessState(): Flow<HomeZoneAndLocationAccessState>
}
