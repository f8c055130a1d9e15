package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType

/**
 * STA analytics event mapper.
 *
 * Mappa [AnalyticsGlobalEventType.STA] su un browse event con eventName
 * [AnalyticsEventType.BROWSE_HOME_STA] e parametri capability del device.
 *
 * @see AnalyticsGlobalEventType.STA
 * @see com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSTAData
 */
class StaEventMapper : AnalyticsEventMapper {

    /**
     * Build STA-specific parameters (DOLBY, 4K, OS version, model).
     */
    private fun buildStaParams(event: AnalyticsGlobalEvent): Map<String, Any?> = buildMap {
        // Without staData the event is still emitted with an empty params map.
        event.staData?.let { staData ->
            put("DOLBY_PREFERRED", staData.dolbyPreferred)
            // The Dolby and 4K keys are put with no check, while OS version and model appear only
            // when non-null.
            put("4K_SUPPORTED_BY_ECOSYSTEM", staData.resolution4KSupported)
            staData.deviceOSVersion?.let { put("DEVICE_OS_VERSION", it) }
            staData.deviceModel?.let { put("DEVICEMODEL", it) }
        }
    }

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        when (event.eventType) {
            AnalyticsGlobalEventType.STA -> listOf(
                AnalyticsEventData(
                    eventName = AnalyticsEventType.BROWSE_HOME_STA.value(),
                    params = buildStaParams(event)
                )
            )
            else -> emptyList()
        }
}
