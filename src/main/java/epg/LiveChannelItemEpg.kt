package epg

import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel

/**
 * Via toItemEpg, id is the channel's id; liveChannel stays reassignable.
 */
data class LiveChannelItemEpg(
    override val id: Long,

    var liveChannel: LiveChannel,

    override val itemType: LineUpItemType
) : ItemEpg
