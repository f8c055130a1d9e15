/*
 * Resolves the recommendation type names from the global recommendation configuration in the
 * shared settings facade. Each getter reads the facade again on every access, so it always
 * reflects the current configuration. When the configuration, its recommendation section or the
 * field is null, the constants below are used. The subscription page has no fallback and can be
 * null.
 */
package app.settings

import app.config2.GvpConfigFacade

/**
 * Settings related to recommendation types.
 */
interface RecommTypeSettings {

    /**
     * Autocomplete recommendation type.
     */
    val recommAutocompleteType: String
        get() = GvpConfigFacade.settings.global?.recomm?.uxrAutocomplete
            ?: DEFAULT_RECOMM_AUTOCOMPLETE_TYPE

    /**
     * VoD similar recommendation type.
     */
    val recommVodSimilarType: String
        get() = GvpConfigFacade.settings.global?.recomm?.uxrPlayerVoDSimilar
            ?:DEFAULT_RECOMM_VOD_SIMILAR_TYPE

    /**
     * Search recommendation type.
     */
    val recommSearchType: String
        get() = GvpConfigFacade.settings.global?.recomm?.uxSearch ?: DEFAULT_RECOMM_SEARCH_TYPE

    /**
     * Ghost search recommendation type.
     */
    val recommGhostSearchType: String
        get() = GvpConfigFacade.settings.global?.recomm?.uxrSearchGhost
            ?: DEFAULT_RECOMM_GHOST_SEARCH_TYPE

    /**
     * Similar recommendation type.
     */
    val recommSimilarType: String
        get() = GvpConfigFacade.settings.global?.recomm?.uxrSimilar ?: DEFAULT_RECOMM_SIMILAR_TYPE

    /**
     * Subscription page identifier.
     */
    val subscriptionPage: String?
        get() = GvpConfigFacade.settings.global?.recomm?.uxrSubscriptionPage
}

/**
 * Fallbacks apply only to null values, because the elvis operator does not replace an empty string
 * from the configuration.
 */
private const val DEFAULT_RECOMM_AUTOCOMPLETE_TYPE = "AUTOCOMPLETE"
private const val DEFAULT_RECOMM_VOD_SIMILAR_TYPE = "VOD_SIMILAR"
private const val DEFAULT_RECOMM_SEARCH_TYPE = "SEARCH"
private const val DEFAULT_RECOMM_GHOST_SEARCH_TYPE = "GHOST_SEARCH"
private const val DEFAULT_RECOMM_SIMILAR_TYPE = "SIMILAR"
