/*
 * Builds the "screen_view" record that the screen mappers delegate to, filling in period,
 * orientation and the connection type fixed at construction. Its own buildEvents keeps the
 * interface default and returns an empty list.
 */
package app.analytics.events

import app.analytics5.orientationLabel
import app.analytics5.periodLabel
import app.security.isNotNull
import app.security.putAllIf
import com.melvero.mca.gvpclient.model.app.EPGType

/**
 * Construye los parámetros canónicos de un screen_view reutilizándose en los mappers de pantalla
 */
internal class ScreenViewBuilder(private val connectionType: String) : ScreenEventMapper {

    override fun buildScreenView(
        screenName: String,
        section: String,
        epgType: EPGType?,
    ): AnalyticsEventData {
        val params = mutableMapOf<String, Any?>(
            "screenName" to screenName,
            "seccion" to section,
            "tipoDia" to periodLabel(),
            "orientacion" to orientationLabel(),
            "tipoConexion" to connectionType,
        )
        // "navegacion" is added only for a non-null epgType: GRID gives "grid" and any other value
        // gives "onnow".
        params.putAllIf(epgType.isNotNull()) {
            mapOf(
                "navegacion" to if (epgType == EPGType.GRID) "grid" else "onnow",
            )
        }
        return AnalyticsEventData(eventName = "screen_view", params = params)
    }
}
