package app.settings

import app.config2.GvpConfigFacade

/**
 * The "current" helpers pass the feature key to the implementation's own methods. The by-name
 * helpers read the per-device maps instead.
 */
interface ContentRestrictions {
    object ContentRestrictionHelpers {
        /**
         * Check if current channel is blacked out
         */
        fun ContentRestrictions.isCurrentChannelBlackedOut(): Boolean = isBlackedOut(GvpConfigFacade.getFeatureKey())

        /**
         * Check if a channel is blacked out
         */
        fun ContentRestrictions.isChannelBlackedOut(channelPid: String): Boolean =
            if (GvpConfigFacade.isBlackoutForced()) true else {
                // The forced blackout flag overrides the per-channel map. A channel absent from
                // the map, or no config at all, is not blacked out.
                GvpConfigFacade.getGlobalConfig()?.featureTogglesByDevice?.blackoutsEnabled?.get(channelPid) ?: false
            }

        /**
         * Check if technology is forbidden for current device
         */
        fun ContentRestrictions.isCurrentTechnologyBlocked(): Boolean =
            isForbiddenTechnology(GvpConfigFacade.getFeatureKey())

        /**
         * Check if a technology is forbidden
         */
        fun ContentRestrictions.isTechnologyBlocked(technology: String): Boolean =
            if (GvpConfigFacade.isForbiddenTechnologyForced()) true else {
                // The forced flag wins here too. The trailing ?: false also covers a technology
                // missing from the map.
                GvpConfigFacade.getGlobalConfig()?.featureTogglesByDevice?.forbiddenTechnology?.get(
                    technology
                )
            } ?: false
    }

    /**
     * @return true if blackout applies for the given key
     */
    fun isBlackedOut(key: String): Boolean

    /**
     * @return true if the technology for the given key is forbidden
     */
    fun isForbiddenTechnology(key: String): Boolean
}
