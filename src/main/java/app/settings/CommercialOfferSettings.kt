package app.settings

import app.config2.GvpConfigFacade

/**
 * Settings related to commercial offers.
 */
interface CommercialOfferSettings {

    /**
     * Whether only subscribed offers should be shown by default.
     */
    val showOnlySubscribedByDefault: Boolean
        get() = GvpConfigFacade.settings.global?.commercialOffer?.showOnlySubscribedByDefault
            ?: false
}
