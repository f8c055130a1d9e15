/*
 * Lists key-value group identifiers, each paired with the string held in value. Most strings
 * repeat the constant name, but a few do not, so any code that sends or matches a group should use
 * value rather than name.
 */
package com.melvero.mca.gvpclient.model.param

enum class KeyValuesGroup(val value: String) {
    /**
     * Unlike most entries, this string is mixed case.
     */
    CHANNELMAP("ChannelMap"),
    ANALYTICS("ANALYTICS"),
    DEFAULTSETTINGS("DEFAULTSETTINGS"),
    PLAYER("PLAYER"),
    RESUME("RESUME"),
    LANGUAGE_ORDER("LANGUAGE_ORDER"),
    GENERAL("GENERAL"),
    SIA("SIA"),
    RECOMM("RECOMM"),
    RECOMM_STATUS("RECOMM_STATUS"),
    PLAYBACK("PLAYBACK"),
    NETFLIX("NETFLIX"),
    SSO("SSO"),
    INAPP("INAPP"),
    D2P("D2P"),
    SUBSCRIPTIONS("SUBSCRIPTIONS"),
    COMMERCIAL_OFFER("COMMERCIAL_OFFER"),
    AMAZON("AMAZON"),
    UPDATE("UPDATE"),
    FEATURE_TOGGLES("FEATURE_TOGGLES"),
    FEATURE_TOGGLES_BY_DEVICE("FEATURE_TOGGLES_BY_DEVICE"),
    BINGE_WATCHING("BINGE_WATCHING"),
    AUTH("AUTH"),
    /**
     * The string sent is DIAL_DEVICES, not DIAL.
     */
    DIAL("DIAL_DEVICES"),
    BFF("BFF"),
    MAIL("MAIL"),
    EPG("EPG"),
    /**
     * The constant name is shorter than its string, DRM_ISSUERS_URL_BY_DEVICE.
     */
    DRMISSUERS("DRM_ISSUERS_URL_BY_DEVICE"),
    UNIQUE_PROFILE_DEVICES("UNIQUE_PROFILE_DEVICES"),
    MY_TV("MY_TV"),
    GRAPHENE("GRAPHENE"),
    CURRENCY_FORMAT("CURRENCY_FORMAT"),
    THIRD_PARTY("THIRD_PARTY"),
    PROFILES("PROFILES"),
    HOME_BLOCKING("HOME_BLOCKING"),
    USER_SETTINGS("USER_SETTINGS"),
    PLAYLISTS("PLAYLISTS"),
    BRAND("BRAND"),
    CONSENT("CONSENT"),
    TCS("TCS")
}
