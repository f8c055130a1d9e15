/*
 * Fetches the server time as a Long through a Koin-provided TimeService, logs the result, and
 * returns either the time or the failure cause in an Either.
 */
package app.datasource

import app.config2.GvpConfigFacade
import app.error.GVPClientException
import app.logging.GvpClientLogger
import arrow.core.Either
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import time.TimeService

class DravitroTimeNetworkDataSourceImpl : EpgVersionNetworkDataSource, KoinComponent {
    override suspend fun getTime(): Either<GVPClientException, Long> {
        val timeService = get<TimeService>()
        // Set before getData on every call from the device type currently in the GvpConfigFacade
        // settings, so a changed setting takes effect on the next call.
        timeService.setDeviceType(GvpConfigFacade.settings.deviceType.value.toString())
        val result = timeService.getData()
        return when (result) {
            is Either.Right -> {
                val response = result.b
                GvpClientLogger.d {
                    "getTime(-) -> ${response.content.toString()}"
                }
                Either.right(response.content)
            }
            is Either.Left -> {
                val cause = result.a
                GvpClientLogger.d {
                    "cause -> ${cause.toString()}"
                }
                Either.left(cause)
            }
        }
    }
}
