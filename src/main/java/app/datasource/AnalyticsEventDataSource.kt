/*
 * Sends a session's analytics events in one suspending call; success carries no value, failure
 * GVPClientException.
 */
package app.datasource

import app.config.Session
import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.param.AnalyticsEvent

interface AnalyticsEventDataSource {
    suspend fun sendAnalyticsEvents(gvpSession: Session,analyticsEvent: List<AnalyticsEvent>): Either<GVPClientException, Void?>
}
