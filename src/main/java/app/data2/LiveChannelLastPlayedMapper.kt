/*
 * Converts a stored last-played channel row into the app model by copying its profile and channel
 * ids.
 */
package app.data2

import app.data.entity.LiveChannelLastPlayedEntity
import com.melvero.mca.gvpclient.model.app.LiveChannelLastPlayed

fun LiveChannelLastPlayedEntity.toLiveChannelLastPlayed(): LiveChannelLastPlayed {
    return LiveChannelLastPlayed(
        profileId = profileId,
        channelId = channelId
    )
}
