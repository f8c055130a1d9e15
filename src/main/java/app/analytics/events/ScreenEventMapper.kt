package app.analytics.events

import com.melvero.mca.gvpclient.model.app.EPGType

/**
 * Mapper para eventos de pantalla (screen_view). buildEvents conserva la lista vacía por defecto
 * de la interfaz base.
 */
interface ScreenEventMapper : AnalyticsEventMapper {

    /**
     * A null epgType leaves "navegacion" out of the screen_view params.
     */
    fun buildScreenView(
        screenName: String,
        section: String,
        epgType: EPGType? = null,
    ): AnalyticsEventData
}
