/*
 * Reads two online-channel strings and the subscriptions-area flag from the global config, passing
 * each value through MapDefaults.getWithDefault with an empty string or false as the fallback.
 */
package app.settings

import app.config2.GvpConfigFacade
import app.catalog5.MapDefaults

/**
 * Deep-link settings: online channel link/url, subscriptions-area flag.
 */
interface LinkSettings {
    /** `app.catalog5.MapDefaults.getWithDefault("")` on the online channel link. */
    fun getOnlineChannelLink(): String
    fun getOnlineChannelUrl(): String
    /** Read from the subscriptions config; `false` when absent. */
    fun isSubscriptionsAreaEnabled(): Boolean

    object LinkSettingsHelper {
        fun getOnlineChannelLink(self: LinkSettings): String =
            GvpConfigFacade.global?.general?.onlineChannelLink.let {
                MapDefaults.getWithDefault(
                    it,
                    ""
                )
            }

        fun getOnlineChannelUrl(self: LinkSettings): String =
            GvpConfigFacade.global?.general?.onlineChannelUrl.let {
                MapDefaults.getWithDefault(
                    it,
                    ""
                )
            }

        fun isSubscriptionsAreaEnabled(self: LinkSettings): Boolean =
            GvpConfigFacade.global?.subscriptions?.subscriptionsAreaEnabled.let {
                MapDefaults.getWithDefault(
                    it,
                    false
                )
            }
    }
}
