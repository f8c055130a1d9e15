/*
 * Sends a list of analytics events through an AnalyticsBatchUpload obtained from Koin, handing it
 * the events and the session before calling getData. A success is logged and unwrapped to the
 * response content. A failure is logged and rewrapped as a new GVPClientException that carries
 * only the original localized message.
 */
package app.datasource

import app.analytics6.AnalyticsBatchUpload
import app.config.Session
import app.error.GVPClientException
import app.logging.GvpClientLogger
import arrow.core.Either
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.param.AnalyticsEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class AnalyticsEventNetworkDataSource : AnalyticsEventDataSource, KoinComponent {

    override suspend fun sendAnalyticsEvents(
        gvpSession: Session,
        analyticsEvent: List<AnalyticsEvent>
    ): Either<GVPClientException, Void?> {

        val analyticsEventsSender: AnalyticsBatchUpload = get()
        analyticsEventsSender.uploadEvents(analyticsEvent)
        // The session is set after the events are queued but before getData, so both are in place
        // when the data is requested.
        analyticsEventsSender.gvpSession = gvpSession
        return when (val result = analyticsEventsSender.getData()) {
            is Either.Right -> {
                val response = result.b as BaseResponse<Void?>
                response.apply {
                    GvpClientLogger.d(content.toString())
                }
                Either.right(response.content)
            }
            is Either.Left -> {
                val throwable = result.a as GVPClientException
                GvpClientLogger.e(throwable.toString())
                // Only the message is kept, because the original exception object is not passed to
                // the new one.
                return Either.left(GVPClientException(throwable.localizedMessage))
            }
        }
    }
}
