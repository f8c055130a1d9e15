/*
 * Helpers for UserPreferenceType that give how long each preference may be cached and which string
 * to assume when a preference has no value. Both work by matching the type against fixed
 * constants.
 */
@file:JvmName("UserPreferenceTypeKt")

package com.melvero.mca.gvpclient.model

private const val NO_CACHE: Long = 0L
private const val PREFERENCES_CACHE_TIME: Long = 1000L * 60 * 30 // 30 min

private const val SUFFIX_SKIP_INTERSTITIAL = "_SkipInterstitial"

/**
 * Membership is checked with equals, so each data object here matches only itself.
 */
private val NO_CACHE_PREFERENCES = listOf<UserPreferenceType>(
        UserPreferenceType.DRATABEX_LINK
)

private const val DEFAULT_CONSENTS_FTU = "true"
private const val DEFAULT_LINE_UP = ""
private const val DEFAULT_AUDIO_DESCRIPTION = "false"
private const val DEFAULT_CLEAR_SPEECH = "false"
/**
 * This default is held as a Boolean, while the other defaults are strings.
 */
private const val DEFAULT_REGIONAL_CHANNELS_FTU = true

/**
 * DRATABEX_LINK gets 0, meaning no caching; every other type, each SKIP_INTERSTITIAL included, gets
 * 1000 * 60 * 30 = 1,800,000 ms.
 */
fun UserPreferenceType.getCacheTime(): Long =
        if (NO_CACHE_PREFERENCES.contains(this)) NO_CACHE
        else PREFERENCES_CACHE_TIME

/**
 * Null means no default: AUTOPLAY, DRATABEX_LINK, SOCIAL_SHARING_ENABLED and every
 * SKIP_INTERSTITIAL fall here.
 */
fun getDefaultValue(userPreferenceType: UserPreferenceType): String? {
        // Branches compare by equality, and each data object matches only itself.
        return when (userPreferenceType) {
            UserPreferenceType.AUDIO -> "auto"
            UserPreferenceType.SUBTITLE -> "auto"
            UserPreferenceType.LINE_UP -> DEFAULT_LINE_UP
            UserPreferenceType.CONSENTS_FTU -> DEFAULT_CONSENTS_FTU
            UserPreferenceType.AUDIO_DESCRIPTION -> DEFAULT_AUDIO_DESCRIPTION
            UserPreferenceType.CLEAR_SPEECH -> DEFAULT_CLEAR_SPEECH
            // The template turns the Boolean into the string "true", so every non-null result is a
            // String.
            UserPreferenceType.REGIONAL_CHANNELS_FTU -> "$DEFAULT_REGIONAL_CHANNELS_FTU"
            else -> null
        }
    }
