package analytics.dispatch2

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.param.AnalyticsEvent
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import mapping2.JsonSanitizer
import org.koin.core.component.KoinComponent

/**
 * Default policy para decidir cuándo flushar analytics.
 *
 * Lógica:
 * - Social share → flush inmediato
 * - Browse notifications → buffering separado hasta alcanzar threshold
 * - Otros eventos (incluyendo otros browse) → flush basado en batch (tamaño de batch o lifetime de batch)
 */
class DefaultEventFlushPolicy : KoinComponent, EventFlushPolicy {

    /**
     * The notification buffer is five batches, e.g. 50 events for a batch size of 10.
     */
    private val eventBufferThreshold = 5

    /**
     * Flush principal: social inmediato, browse notifications con buffer, otros eventos según batch
     */
    override fun shouldFlush(
        event: AnalyticsEvent,
        eventsTotal: Int,
        lastItemTimestamp: Long
    ): Boolean = isSocialShare(event) ||
        (isNotBrowseNotification(event) && shouldFlushBatch(eventsTotal, lastItemTimestamp))

    /** Flush por batch/lifetime (aplica a otros eventos y browse) */
    private fun shouldFlushBatch(eventsTotal: Int, lastItemTimestamp: Long): Boolean {
        val batchSize = GvpConfigFacade.analyticsBatchSize()
        // Flushes only on exact multiples: with batch size 10, counts 10 and 20 flush but 15 does
        // not. A batch size of 0 throws ArithmeticException.
        return (eventsTotal >= batchSize && eventsTotal % batchSize == 0)
                || isBatchExpired(lastItemTimestamp)
    }

    // --- Helpers de dominio ---
    private fun isSocialShare(event: AnalyticsEvent) =
        AnalyticsEventType.SOCIAL_SHARE_EXTERNAL.value() == event.dataObj["EVENTTYPE"] ||
            AnalyticsEventType.SOCIAL_SHARE_INTERNAL.value() == event.dataObj["EVENTTYPE"]
    /**
     * Browse notifications never flush through shouldFlush, because they cannot also be social
     * shares. They are flushed through isNotificationBatchFull instead.
     */
    private fun isBrowseNotification(event: AnalyticsEvent) =
        AnalyticsEventType.BROWSE_NOTIFICATION_RECEIVED.value() == event.dataObj["EVENTTYPE"]
    private fun isNotBrowseNotification(event: AnalyticsEvent) = !isBrowseNotification(event)


    /**
     * Prepara el dataStr a partir de dataObj
     */
    override fun serializeData(event: AnalyticsEvent) {
        // With null dataObj, or when serialization throws, dataStr keeps its previous value.
        event.dataObj?.let { dataObj ->
            try {
                event.dataStr = JsonSanitizer.toSanitizedJson(dataObj)
            } catch (e: Exception) {
                // los errores de serialización se ignoran
            }
        }
    }

    /** Identifica eventos de Browse según AnalyticsEventType */
    override fun isBrowseEvent(event: AnalyticsEvent): Boolean {

        // Matched by substring, so dataStr must already hold the serialized event, e.g. via
        // serializeData.
        val browseTypes = listOf(
            AnalyticsEventType.BROWSE_TEXT_UPDATE_ERROR.value(),
            AnalyticsEventType.BROWSE_LANDING_PAGE.value(),
            AnalyticsEventType.BROWSE_LOGIN_OIDC.value(),
            AnalyticsEventType.BROWSE_REDIRECT_OIDC.value(),
            AnalyticsEventType.BROWSE_WELCOME_PAGE.value(),
            AnalyticsEventType.BROWSE_LOGIN.value(),
            AnalyticsEventType.BROWSE_REMEMBER.value(),
            AnalyticsEventType.BROWSE_REMEMBER_OK.value(),
            AnalyticsEventType.BROWSE_REGISTER.value(),
            AnalyticsEventType.BROWSE_LANDING_PAGE.value(),
            AnalyticsEventType.BROWSE_LOGIN_ANONYMOUS.value(),
        )
        //return true if any of the #browseTypes# is in dataStr
        return browseTypes.any { type ->
            event.dataStr.contains(type)
        }
    }

    /** Regla de lifetime de batch (usando tiempo en segundos) */
    override fun isBatchExpired(lastBatchTimestamp: Long): Boolean {
        // Time is in seconds, so lastBatchTimestamp must be epoch seconds too. With a lifetime of
        // 60, the batch expires once 60 or more seconds have passed.
        val now = System.currentTimeMillis() / 1000
        return now - lastBatchTimestamp >= GvpConfigFacade.analyticsBatchLifetimeSeconds()
    }

    /** Regla de buffer count de notifications para thresh (misma norma que count de otros eventos) */
    override fun isCountReached(totalEvents: Int): Boolean =
        totalEvents >= eventBufferThreshold * GvpConfigFacade.analyticsBatchSize()

    /** Notification batch lleno: aplica solo a notifications */
    override fun isNotificationBatchFull(event: AnalyticsEvent, totalEvents: Int): Boolean =
        isBrowseNotification(event) && isCountReached(totalEvents)
}
