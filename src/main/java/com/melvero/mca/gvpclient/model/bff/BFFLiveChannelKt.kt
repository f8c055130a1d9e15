/*
 * Converts a live channel read from JSON into the app's LiveChannel, replacing each missing
 * optional value with an empty string, zero or false.
 */
package com.melvero.mca.gvpclient.model.bff

import app.catalog5.ApiStrings
import com.melvero.mca.gvpclient.model.app.LiveChannel

fun BFFLiveChannel.toLiveChannel(): LiveChannel {
    // The numeric id is parsed from the pid, and iconImageURL stays null when there is no image.
    return LiveChannel(
        pid = this.pid,
        _id = ApiStrings.parseIdFromPid(this.pid),
        _title = title ?: "",
        channelNumber = channelNumber ?: 0,
        epgId = epgLiveChannelReferenceId ?: 0,

        iconImageURL = this.image?.getIconImageUrl(),
        hasPlaylistExperience = this.hasPlayListExperience ?: false,
        isFastChannel = this.isFastChannel ?: false,
        maxLiveNowGap = this.maxLiveNowGap,
    )

}
