/*
 * Collects live playback settings in mutable fields and turns them into a LivePlayableItem when
 * build is called. Each setter changes one part of the state and returns the same builder, so
 * calls can be chained. Any field that is never set keeps its default. setChannel also maps the
 * lineup type to a stored type and cuts the channel's schedules down to the next two.
 */
package app.playback9

import app.analytics2.Breadcrumb
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.removeExpiredLiveSchedules
import org.koin.core.component.KoinComponent

class LivePlayableItemBuilder() : KoinComponent {

    /**
     * -1 stays when setChannel is never called; build does not reject it.
     */
    private var liveChannelId = -1L
    private var liveChannel: LiveChannel? = null
    private var lineUpItemType = LineUpItemType.NONE
    private var liveSchedule: LiveSchedule? = null
    private var fullScreen = true
    private var startTime = -1L
    private var disableLaunch = false
    private var checkBlackout = false
    /**
     * Starts as a non-null instance, and setBreadcrumb skips null, so this is never null.
     */
    private var breadcrumb = Breadcrumb()

    fun build(): LivePlayableItem {
        return LivePlayableItem(
            liveChannelId,
            liveChannel,
            lineUpItemType,
            liveSchedule,
            fullScreen,
            startTime,
            disableLaunch,
            checkBlackout,
            breadcrumb
        )
    }

    fun setDisableLaunch(disableLaunch: Boolean): LivePlayableItemBuilder {
        this.disableLaunch = disableLaunch
        return this
    }

    fun setBreadcrumb(breadcrumb: Breadcrumb?): LivePlayableItemBuilder {
        breadcrumb?.let {
            this.breadcrumb = it
        }
        return this
    }

    fun setCheckBlackout(checkBlackout: Boolean): LivePlayableItemBuilder {
        this.checkBlackout = checkBlackout
        return this
    }

    fun setChannel(
        liveChannelId: Long,
        liveChannel: LiveChannel? = null,
        lineUpItemType: LineUpItemType = LineUpItemType.PLAYABLE
    ): LivePlayableItemBuilder {
        // LAST_PLAYED is stored as PLAYABLE; every other type is kept as given.
        val appCatItemType = when(lineUpItemType) {
            LineUpItemType.LAST_PLAYED -> LineUpItemType.PLAYABLE
            else -> lineUpItemType
        }
        this.liveChannelId = liveChannelId
        this.lineUpItemType = appCatItemType
        // A null channel leaves any channel set earlier in place, while the id and type are always
        // overwritten.
        if(liveChannel != null) {
            // Keep at most the first two non-expired schedules
            val programs = liveChannel.programs.removeExpiredLiveSchedules()
            // Caps the count so subList stays in range: 3 remaining schedules give size 2, 1
            // remaining gives subList(0, 1), and 0 gives an empty list.
            val size = programs.size.coerceAtMost(2)
            this.liveChannel = liveChannel.copy(programs = programs.subList(0, size))
        }
        return this
    }

    fun setLiveSchedule(liveSchedule: LiveSchedule?): LivePlayableItemBuilder {
        this.liveSchedule = liveSchedule
        return this
    }

    fun setStartTime(startTime: Long): LivePlayableItemBuilder {
        this.startTime = startTime
        return this
    }
}
