package app.datasource

import app.error.GVPClientException
import app.network.ConnectionData
import app.result.Result
import com.melvero.mca.gvpclient.model.Location
import com.melvero.mca.gvpclient.model.app.HomeZone
import com.melvero.mca.gvpclient.model.type.HomeZoneConfiguration

interface HomeZoneApi {
    /**
     * userId and configuration are required. Location and connection data may be null. Fetch and
     * update take the same arguments and both return a HomeZone.
     */
    suspend fun fetchHomeZone(
        userId: Long,
        location: Location?,
        connectionData: ConnectionData?,
        configuration: HomeZoneConfiguration
    ): Result<GVPClientException, HomeZone>

    suspend fun setHomeZone(
        userId: Long,
        location: Location?,
        connectionData: ConnectionData?,
        configuration: HomeZoneConfiguration
    ): Result<GVPClientException, HomeZone>
}
