/*
 * Builds one action_item event for PVR recording schedule actions. Its params come from the
 * event's pvrRecordingSchedule, or are null when that is missing. The eventName param combines the
 * action type with an outcome suffix: a non-null errorCode selects the _ko pattern, otherwise _ok
 * is used. Fixed descriptors are always set, while id, rating, error, season and episode params
 * are added only when present.
 */
package app.analytics.events

import app.format.formatWithArgs
import app.security.isNotNull
import app.security.putAllIf
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalPVRRecordingSchedule
import java.util.Objects

/**
 * PVR (Personal Video Recorder) recording analytics event mapper.
 *
 * Mapea la programacion de grabaciones PVR a un evento `action_item` con
 * eventName `opciones_<accion>_ok` u `opciones_<accion>_ko`.
 *
 * Retorna diferentes propiedades para exito (_ok) y fallo (_ko).
 *
 * @see AnalyticsGlobalPVRRecordingSchedule
 */
class PvrRecordingEventMapper : AnalyticsEventMapper {

    /**
     * Build PVR-specific parameters based on action type and success/failure.
     */
    private fun buildPvrParams(pvrRecordingSchedule: AnalyticsGlobalPVRRecordingSchedule): Map<String, Any?> =
        buildMap {

            // The same errorCode presence check also decides whether errorCodigo is added below.
            if(pvrRecordingSchedule.errorCode.isNotNull()) {
                put("eventName",formatWithArgs("opciones_%s_ko",pvrRecordingSchedule.action_type))
            }else{
                put("eventName",formatWithArgs("opciones_%s_ok",pvrRecordingSchedule.action_type))
            }

            put("item_category", "programa")
            // item_name and duracion are put even when they are null.
            put("item_name",  pvrRecordingSchedule.item_name)
            put("duracion", pvrRecordingSchedule.duration)
            put("tipoVisionado", "on demand")

            // item_id, errorCode and errorDescription are stringified only after their null checks
            // pass.
            putAllIf(pvrRecordingSchedule.item_id.isNotNull()) {
                mapOf("item_id" to  pvrRecordingSchedule.item_id.toString())
            }
            putAllIf(!pvrRecordingSchedule.age_rating.isNullOrEmpty()) {
                mapOf("clasificacion" to  pvrRecordingSchedule.age_rating)
            }
            putAllIf(pvrRecordingSchedule.errorCode.isNotNull()) {
                mapOf("errorCodigo" to  pvrRecordingSchedule.errorCode.toString())
            }
            putAllIf(pvrRecordingSchedule.errorDescription.isNotNull()) {
                mapOf("errorDescriptivo" to  pvrRecordingSchedule.errorDescription.toString())
            }

            // Season and episode numbers are skipped when empty, not only when null.
            putAllIf(!pvrRecordingSchedule.season_number.isNullOrEmpty()) {
                mapOf("numeroTemporada" to  pvrRecordingSchedule.season_number)
            }

            putAllIf(!pvrRecordingSchedule.episode_number.isNullOrEmpty()) {
                mapOf("numeroCapitulo" to  pvrRecordingSchedule.episode_number)
            }

        }


    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // el resultado no se usa
        Objects.toString(event)
        // Without schedule data the action_item event is still emitted, with null params and no
        // inner eventName.
        val params = event.pvrRecordingSchedule?.let { buildPvrParams(it) }

        return listOf(
            AnalyticsEventData(eventName = "action_item", params = params)

        )
    }
}
