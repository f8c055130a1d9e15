package epg

import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule

/**
 * Via toItemEpg, id is the channel's id; liveChannel stays reassignable.
 */
data class LiveChannelItemEpg(
    override val id: Long,

    var liveChannel: LiveChannel,

    override val itemType: LineUpItemType
) : ItemEpg {

    /**
     * Gives the channel these programmes, each with its recording (looked up by channel id and
     * start time) or none.
     */
    fun setSchedules(schedules: List<LiveSchedule>, recordings: Map<Pair<Long, Long>, PVRRecordingSchedule>) {
        schedules.forEach { it.pvrSchedule = recordings[it.channelId to it.startTime] }
        liveChannel.programs = schedules
    }
}
