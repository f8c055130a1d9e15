/*
 * Sets or checks a user's home zone through the network service and maps the reply into a
 * HomeZone. Both public methods run their service call inside execute, which comes with the
 * service from the delegated RegistrationNetworkDataSource. Both send the same fields, built by
 * createRequestMapFor from the location and the wifi SSID. A Failure from execute is returned
 * unchanged, and a Success whose reply maps to no home zone becomes a Failure.
 */
package app.datasource

import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.network.ConnectionData
import app.network.WifiInfo2
import app.result.Result
import com.melvero.mca.gvpclient.model.Location
import com.melvero.mca.gvpclient.model.app.HomeZone
import com.melvero.mca.gvpclient.model.bff.requestmodel.BFFHomeZoneRequestBody
import com.melvero.mca.gvpclient.model.type.HomeZoneConfiguration
import mapping2.BffToAppMapper
import java.util.HashMap

/**
 * BFF home zone data source; network calls are delegated to the API gateway data source.
 */
class BFFHomeZoneNetworkDataSourceImpl(
    private val bffParser: BffToAppMapper,
    private val apiGatewayNetworkDataSourceDelegate: RegistrationNetworkDataSource
) : HomeZoneApi, RegistrationNetworkDataSource by apiGatewayNetworkDataSourceDelegate {

    override suspend fun setHomeZone(
        userId: Long,
        location: Location?,
        connectionData: ConnectionData?,
        configuration: HomeZoneConfiguration
    ): Result<GVPClientException, HomeZone> {
        val bffResult = execute {
            // Prints "null" in the log when connectionData or its wifiData is null.
            GvpClientLogger.instance.d("wifiInfo: ${connectionData?.wifiData}")

            val service = this.service

            service.setHomeZone(
                userId = userId,
                fields = createRequestMapFor(location, connectionData?.wifiData)
            )
        }

        // The when covers both Success and Failure, so the Failure branch passes the call's error
        // through as is.
        return when (bffResult) {
            is Result.Success -> {
                val bffData = bffResult.value
                // A null from toHomeZone turns into a Failure, so a Success here always carries a
                // HomeZone.
                bffParser.toHomeZone(bffData, configuration)?.let { Result.Success(it) }
                    ?: Result.Failure(GVPClientException("No home zone in the answer"))
            }
            is Result.Failure -> bffResult
        }
    }

    override suspend fun fetchHomeZone(
        userId: Long,
        location: Location?,
        connectionData: ConnectionData?,
        configuration: HomeZoneConfiguration
    ): Result<GVPClientException, HomeZone> {
        val bffResult = execute {
            GvpClientLogger.instance.d("wifiInfo: ${connectionData?.wifiData}")

            val service = this.service

            // Only the service endpoint differs from setHomeZone; the fields and the result
            // handling are the same.
            service.checkHomeZone(
                userId = userId,
                fields = createRequestMapFor(location, connectionData?.wifiData)
            )
        }

        return when (bffResult) {
            is Result.Success -> {
                bffParser.toHomeZone(bffResult.value, configuration)?.let { Result.Success(it) }
                    ?: Result.Failure(GVPClientException("No home zone in the answer"))
            }
            is Result.Failure -> bffResult
        }
    }

    /**
     * Builds the request fields from the location and the wifi info.
     */
    private fun createRequestMapFor(
        location: Location?,
        wifiInfo: WifiInfo2?
    ): HashMap<String, String> {
        // Each field is null when its source is null, so a null location makes both coordinates
        // null.
        return BFFHomeZoneRequestBody(
            latitude = location?.latitude,
            longitude = location?.longitude,
            wlanSsid = wifiInfo?.ssid
        ).toHashMap()
    }
}
