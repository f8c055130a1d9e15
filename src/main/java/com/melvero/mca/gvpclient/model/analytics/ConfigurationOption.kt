/*
 * Enumerates the settings screens and options that analytics can name; Kotlin allows the trailing
 * comma after the last constant.
 */
package com.melvero.mca.gvpclient.model.analytics

enum class ConfigurationOption
{
    MAIN,
    PARENTAL_CONTROL_AGE_RATING,
    PARENTAL_CONTROL_CHANGE_PARENTAL_PIN,
    CHANGE_PURCHASE_PIN,
    CHANGE_PASSWORD,
    PAYMENT_METHODS,
    MANAGE_DEVICES,
    INTERESTED_AREAS,
    CONFIGURE_AUDIO_AND_SUBTITLES,
    ABOUT,
    PLAYER_QUALITY,
    HOME_ZONE_MANAGEMENT,
}
