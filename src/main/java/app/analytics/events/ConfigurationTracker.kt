/*
 * Reports a visit to a settings screen as two events: one carrying only a screen name, and a
 * screen view built by a ScreenViewBuilder that holds the connection type given at construction.
 * The screen name is the configuracion_%s pattern filled with a label for the event's
 * configuration option. Both events use that name, and the screen view uses the configuracion
 * section.
 */
package app.analytics.events

import app.format.formatWithArgs
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.ConfigurationOption
import com.melvero.mca.gvpclient.model.app.EPGType

class ConfigurationTracker(connectionType: String) : ScreenEventMapper {

    private val mapper = ScreenViewBuilder(connectionType)

    /**
     * There is no else branch, so every option value needs its own label here for this when
     * expression to compile.
     */
    private fun optionName(option: ConfigurationOption) = when (option) {
        ConfigurationOption.MAIN -> "main"
        ConfigurationOption.PARENTAL_CONTROL_AGE_RATING -> "parentalControlAgeRating"
        ConfigurationOption.PARENTAL_CONTROL_CHANGE_PARENTAL_PIN -> "parentalControlChangePin"
        ConfigurationOption.CHANGE_PURCHASE_PIN -> "purchasePin"
        ConfigurationOption.CHANGE_PASSWORD -> "changePassword"
        ConfigurationOption.PAYMENT_METHODS -> "paymentMethods"
        ConfigurationOption.MANAGE_DEVICES -> "manageDevices"
        ConfigurationOption.HOME_ZONE_MANAGEMENT -> "homeZone"
        ConfigurationOption.INTERESTED_AREAS -> "notifications"
        ConfigurationOption.CONFIGURE_AUDIO_AND_SUBTITLES -> "playback"
        ConfigurationOption.ABOUT -> "about"
        ConfigurationOption.PLAYER_QUALITY -> "playerQuality"
    }

    /**
     * When configurationOptionType is null, formatWithArgs receives null in place of an option
     * label.
     */
    override fun buildEvents(event: AnalyticsGlobalEvent) =
        formatWithArgs(SCREEN_NAME, event.configurationOptionType?.let { optionName(it) })
            .let { screenName ->
                listOf(
                    AnalyticsEventData(
                        screenName = screenName
                    ),
                    buildScreenView(screenName, SECTION)
                )
            }

    override fun buildScreenView(
        screenName: String,
        section: String,
        epgType: EPGType?
    ): AnalyticsEventData =
        mapper.buildScreenView(screenName, section, epgType)

    private companion object {
        private const val SCREEN_NAME = "configuracion_%s"
        private const val SECTION = "configuracion"
    }
}
