/*
 * Turns load-time global analytics events into Calicux performance events, each returned as a
 * one-element list flagged as a navigation performance metric. buildEvents first collects the
 * shared load-time attributes through buildCalError. It then picks the Calicux event type from the
 * global event type, adding a thematic area id or a content id in two of the cases. Detail events
 * take their type from the item type derived from the content pid. Any unmapped case yields an
 * empty list.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalLoadTime
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid

/**
 * Mappa gli eventi `*_LOAD_TIME` di [AnalyticsGlobalEventType] sui
 * corrispondenti eventi Calicux di [AnalyticsEventType].
 *
 * Mappatura attributi:
 *  - tutti: BFFENABLED, STATUS, LOADTIME, ERRORINFO, ERRORDESCRIPTION, UIVERSION
 *  - THEMATIC_AREA_LOAD_TIME: idem + THEMATICAREAID
 *  - DETAIL_LOAD_TIME: idem + CONTENTID; il tipo di evento dipende dal tipo del contenuto
 */
class CalicuxLoadEventMapper : AnalyticsEventMapper {

    /**
     * LOADTIME, ERRORINFO, ERRORDESCRIPTION and UIVERSION are always put, even when their value is
     * null. BFFENABLED and STATUS are added only when they carry a value.
     */
    private fun buildCalError(loadTimeData: AnalyticsGlobalLoadTime): Map<String, Any?> = buildMap {
        loadTimeData.bffEnabled?.let { put("BFFENABLED", it) }
        // An UNDEFINED view status leaves STATUS out of the map entirely rather than sending its
        // value.
        if (loadTimeData.viewStatus != AnalyticsGlobalLoadTime.ViewStatus.UNDEFINED) {
            put("STATUS", loadTimeData.viewStatus.value)
        }
        put("LOADTIME", loadTimeData.loadTime)
        put("ERRORINFO", loadTimeData.errorInfo)
        put("ERRORDESCRIPTION", loadTimeData.errorDescription)
        put("UIVERSION", loadTimeData.uiVersion)
    }

    /**
     * Every Calicux event is a one-element list flagged as a navigation performance metric.
     */
    private fun buildCalicuxEvent(
        eventType: AnalyticsEventType,
        params: Map<String, Any?>
    ): List<AnalyticsEventData> = listOf(
        AnalyticsEventData(
            eventName = eventType.value(),
            params = params,
            userNavigationPerformanceMetrics = true
        )
    )

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // The map is mutable so the thematic-area and detail branches can add their ids after the
        // shared attributes. When event.loadTime is null it starts empty, and the event is still
        // emitted.
        val params = mutableMapOf<String, Any?>().apply {
            event.loadTime?.let { putAll(buildCalError(it)) }
        }
        return when (event.eventType) {
            AnalyticsGlobalEventType.LOGIN_LOAD_TIME ->
                buildCalicuxEvent(AnalyticsEventType.CALICUX_LOGIN_USR_PWD, params)

            AnalyticsGlobalEventType.LOGOUT_LOAD_TIME ->
                buildCalicuxEvent(AnalyticsEventType.CALICUX_LOGOUT, params)

            AnalyticsGlobalEventType.HOME_LOAD_TIME ->
                buildCalicuxEvent(AnalyticsEventType.CALICUX_HOME_LOAD, params)

            AnalyticsGlobalEventType.EPG_LIST_LOAD_TIME ->
                buildCalicuxEvent(AnalyticsEventType.CALICUX_EPG_NOW_LOAD, params)

            AnalyticsGlobalEventType.EPG_GRID_LOAD_TIME ->
                buildCalicuxEvent(AnalyticsEventType.CALICUX_EPG_GUIDE_LOAD, params)

            AnalyticsGlobalEventType.THEMATIC_AREA_LOAD_TIME -> {
                // A null anywhere in the channel chain only omits THEMATICAREAID; the event is
                // still built.
                event.channel?.channel?.pid?.let {
                    params["THEMATICAREAID"] = it
                }
                buildCalicuxEvent(AnalyticsEventType.CALICUX_THEMATICAREA_LOAD, params)
            }

            AnalyticsGlobalEventType.DETAIL_LOAD_TIME -> {
                val content = event.content
                val pid = content?.pid
                // CONTENTID is written before the type check, so it lands in params even when the
                // type turns out to be unmapped and no event is emitted.
                pid?.let { params["CONTENTID"] = it }

                // Several item types share one Calicux type; for example, EPI, SEA, SER and LSR
                // all map to CALICUX_DETAIL_SER_LOAD.
                val calicuxType = when (itemTypeFromPid(pid)) {
                    ItemType.MOV -> AnalyticsEventType.CALICUX_DETAIL_MOV_LOAD
                    ItemType.LSC -> AnalyticsEventType.CALICUX_DETAIL_LIVE_LOAD
                    ItemType.LSR, ItemType.SER, ItemType.EPI, ItemType.SEA ->
                        AnalyticsEventType.CALICUX_DETAIL_SER_LOAD
                    ItemType.REC, ItemType.RSR, ItemType.RSE ->
                        AnalyticsEventType.CALICUX_DETAIL_REC_LOAD
                    else -> null
                }
                // A null calicuxType discards the prepared params and returns an empty list.
                calicuxType?.let { buildCalicuxEvent(it, params) } ?: emptyList()
            }

            else -> emptyList()
        }
    }
}
