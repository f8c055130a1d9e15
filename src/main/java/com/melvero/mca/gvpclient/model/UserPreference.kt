/*
 * Models each app preference as a typed subclass that fixes its UserPreferenceType and turns its
 * value into the shared preferenceValue string. The companion's toUserPreference goes the other
 * way, rebuilding the matching subclass from a type and its stored string. Boolean preferences
 * round-trip through the strings "true" and "false".
 */
package com.melvero.mca.gvpclient.model

/**
 * Represents a user's app preferences
 *
 * @property type the [UserPreferenceType] of the preference
 * @property preferenceValue the value for the preference, as a String
 */
sealed class UserPreference(val type: UserPreferenceType, val preferenceValue: String) {
    data class Subtitle(val value: String): UserPreference(UserPreferenceType.SUBTITLE, value)
    data class Audio(val value: String): UserPreference(UserPreferenceType.AUDIO, value)
    /**
     * Boolean subclasses store value.toString(), so preferenceValue is always "true" or "false"
     * for them.
     */
    data class Autoplay(val value: Boolean): UserPreference(UserPreferenceType.AUTOPLAY, value.toString())
    data class SocialSharingEnabled(val value: Boolean): UserPreference(
        UserPreferenceType.SOCIAL_SHARING_ENABLED,
        value.toString()
    )
    data class LineUp(val value: String): UserPreference(UserPreferenceType.LINE_UP, value)
    /**
     * The distributor is carried inside the type, so preferenceValue holds only the flag.
     */
    data class SkipInterstitial(val distributor: String, val value: Boolean): UserPreference(
        UserPreferenceType.SKIP_INTERSTITIAL(distributor),
        value.toString()
    )
    data class DrataBexLink(val value: String): UserPreference(
        UserPreferenceType.DRATABEX_LINK,
        value.toString()
    )
    data class ClearSpeech(val value: Boolean): UserPreference(
        UserPreferenceType.CLEAR_SPEECH,
        value.toString()
    )
    data class AudioDescription(val value: Boolean): UserPreference(
        UserPreferenceType.AUDIO_DESCRIPTION,
        value.toString()
    )
    data class ConsentsFTU(val value: Boolean): UserPreference(
        UserPreferenceType.CONSENTS_FTU,
        value.toString()
    )
    data class RegionalChannelsFTU(val value: Boolean): UserPreference(
        UserPreferenceType.REGIONAL_CHANNELS_FTU,
        value.toString()
    )


    companion object {
        /**
         * The when has no else branch, so each new UserPreferenceType needs a branch here or this
         * will not compile. For most flags, toBoolean gives true only for "true" in any letter
         * case, so "yes" or "" become false.
         */
        fun UserPreferenceType.toUserPreference(value: String): UserPreference {
            return when (this) {
                UserPreferenceType.AUDIO -> Audio(value)
                UserPreferenceType.SUBTITLE -> Subtitle(value)
                UserPreferenceType.AUTOPLAY -> Autoplay(value.toBoolean())
                UserPreferenceType.SOCIAL_SHARING_ENABLED -> SocialSharingEnabled(value.toBoolean())
                UserPreferenceType.LINE_UP -> LineUp(value)
                is UserPreferenceType.SKIP_INTERSTITIAL -> SkipInterstitial(
                    distributor = if(preferenceName.endsWith("_SkipInterstitial"))
                        preferenceName.removeSuffix("_SkipInterstitial") else "",
                    value = value.toBoolean()
                )
                UserPreferenceType.DRATABEX_LINK -> DrataBexLink(value)
                UserPreferenceType.CONSENTS_FTU -> ConsentsFTU(value.toBoolean())
                UserPreferenceType.AUDIO_DESCRIPTION -> AudioDescription(value.toBoolean())
                UserPreferenceType.CLEAR_SPEECH -> ClearSpeech(value.toBoolean())
                // Anything that is not strictly "true" or "false" counts as enabled
                UserPreferenceType.REGIONAL_CHANNELS_FTU -> RegionalChannelsFTU(
                    value.lowercase().toBooleanStrictOrNull() ?: true
                )
            }
        }
    }
}
