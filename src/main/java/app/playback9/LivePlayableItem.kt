/*
 * Holds the fixed settings for playing a live channel item, assembled by LivePlayableItemBuilder.
 */
package app.playback9

import app.analytics2.Breadcrumb
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule

data class LivePlayableItem(

    val liveChannelId: Long,
    val liveChannel: LiveChannel?,
    val lineUpItemType: LineUpItemType,
    val liveSchedule: LiveSchedule?,
    private val fullScreen: Boolean,
    val startTime: Long,
    val disableLaunch: Boolean,
    val checkBlackout: Boolean,
    val breadcrumb: Breadcrumb?
)
