/*
 * Emits one `action_item` event per call for a received share. The sender comes from the content's
 * origin fields, while the receiver is the local user. Its user id comes from AppPreferences and
 * its profile id from a ProfileRepository looked up through Koin on each call. Device type and
 * view are appended only when the configuration facade enables share device info. A missing
 * content yields the event with null params.
 */
package app.analytics.events

import app.analytics5.contentTypeLabel
import app.config2.GvpConfigFacade
import app.profiles2.ProfileRepository
import app.security.putAllIf
import app.session4.AppPreferences
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Mapper para el evento `compartir_recibir` (driver `action_item`).
 * Registra quién compartió y qué se compartió.
 */
class ShareReceivedMapper : AnalyticsEventMapper, KoinComponent {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        val content = event.content
        return listOf(
            AnalyticsEventData(
                name   = "action_item",
                params = content?.let { shareReceivedParams(it) },
            ),
        )
    }

    private fun shareReceivedParams(e: AnalyticsGlobalContent): Map<String, Any?> {
        val params: MutableMap<String, Any?> = mutableMapOf(
            "eventName" to "compartir_recibir",
            "item_id" to e.id,
            "item_category" to e.contentTypeLabel(),
            "usuarioOrigen" to e.originUser,
            "perfilOrigen" to e.originProfile,
            "usuarioDestino" to AppPreferences.externalUserId,
            "perfilDestino" to get<ProfileRepository>().getUserId(),
        )
        // Datos del dispositivo y la vista solo si la configuración lo habilita
        params.putAllIf(GvpConfigFacade.isShareDeviceInfoEnabled()) {
            mutableMapOf(
                "deviceType" to e.deviceType,
                "view" to e.view,
            )
        }
        return params
    }
}
