/*
 * Names each user preference by the key it is stored under. Every case is a singleton except
 * SKIP_INTERSTITIAL, which builds a separate key for each distributor.
 */
package com.melvero.mca.gvpclient.model

import java.util.Locale

sealed class UserPreferenceType(val preferenceName: String) {

    data object CONSENTS_FTU : UserPreferenceType("consentsFTU")
    data object AUDIO : UserPreferenceType("audio")
    data object AUTOPLAY : UserPreferenceType("autoplay")
    data object DRATABEX_LINK : UserPreferenceType("dratabex_Link")
    data object LINE_UP : UserPreferenceType("lineup")
    data object SOCIAL_SHARING_ENABLED : UserPreferenceType("social_share_friends_enabled")
    data object SUBTITLE : UserPreferenceType("subtitle")
    /**
     * The key is the distributor lowercased with the default locale, plus a suffix: "Abc" gives
     * "abc_SkipInterstitial". Equality still compares the distributor as given, case included.
     */
    data class SKIP_INTERSTITIAL(val distributor: String) : UserPreferenceType("${distributor.lowercase(Locale.getDefault())}_SkipInterstitial")
    data object AUDIO_DESCRIPTION : UserPreferenceType("Audiodescription_prioritized")
    data object CLEAR_SPEECH : UserPreferenceType("ClearSpeech_prioritized")
    data object REGIONAL_CHANNELS_FTU : UserPreferenceType("channelmapsFTU")
}
