package app.settings

import app.config2.GvpConfigFacade

/**
 * Interface used to locate EPG settings.
 */
interface EpgSettings2 {
    /**
     * Indicate the method this instance will use to download the Electronic Program Guide
     *
     * Default: false
     */
    val isDownloadByCommercialOffer: Boolean
        get() = GvpConfigFacade.global?.epg?.downloadByCommercialOffer
            ?: false

    /**
     * Default channel order.
     * Default: 1
     */
    val defaultChannelOrder: Int
        get() = GvpConfigFacade.androidKeyValues?.epg?.defaultChannelOrder
            ?: 1

    /**
     * EPG memory threshold.
     * Default: 2000
     */
    val epgMemoryThreshold: Int
        get() = GvpConfigFacade.androidKeyValues?.epg?.epgMemoryThreshold
            ?: 2000



    /**
     * Indicates if is enabled EPG Grid Mode for this instance
     * Default: false
     */
    val isEpgGridMode: Boolean
        get() = GvpConfigFacade.androidKeyValues?.defaultSettings?.epgGridMode
            ?: false
}
