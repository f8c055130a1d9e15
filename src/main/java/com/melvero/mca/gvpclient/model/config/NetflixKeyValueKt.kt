package com.melvero.mca.gvpclient.model.config

import app.catalog5.parseBracketedArray

fun NetflixKeyValue.channelIsANetflixChannel(pid: String?): Boolean {
    // Parse the channel list lazily on first use.
    if (mThirdPartyChannels == null) {
        mThirdPartyChannels = parseBracketedArray(netflixChannelsThirdpartyArea)
    }
    mThirdPartyChannels?.let {
        // Exact string match. A null pid never matches, since the cached array holds only non-null
        // strings.
        return it.any { it == pid }
    }
    return false
}
