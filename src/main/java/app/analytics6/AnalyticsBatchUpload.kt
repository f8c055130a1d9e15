/*
 * Builds an authenticated request that posts a batch of analytics events to the AddEventBatch
 * endpoint. Callers first load events with uploadEvents, which stores sanitized JSON in
 * queryParams. fetchResponse then sends the params from buildPostParams through the Retrofit
 * service, so that order must hold.
 */
package app.analytics6

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.param.AnalyticsEvent
import java.io.UnsupportedEncodingException
import mapping2.JsonSanitizer

class AnalyticsBatchUpload(private val draviTroRetrofitService: GvpApi) : BaseAuthedRequest<Void>() {

    private val endpointPath = "EventService.svc/AddEventBatch"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<Void>> {
        return draviTroRetrofitService.addEventBatch(buildPostParams())
    }

    override val path: String get() {
        return endpointPath
    }

    fun uploadEvents(eventData: List<AnalyticsEvent>) {
        val convertedEvents: MutableList<AnalyticsEvent> = ArrayList<AnalyticsEvent>()
        for (e in eventData) {
            // Each event is copied with its timestamp divided by 1000, so 1500 becomes 1, and the
            // caller's list is left untouched.
            convertedEvents.add(
                AnalyticsEvent(
                    e.collection,
                    (e.timestamp / 1000),
                    e.dataObj
                )
            )
        }

        // If sanitizing yields null, eventData is not written and any earlier value in queryParams
        // stays.
        JsonSanitizer.toSanitizedJson(convertedEvents)
            ?.let { jsonString ->
                queryParams.put("eventData", jsonString)
            }
    }

}
