/*
 * Filters a mixed list of catalog items: items that are not live pass through unchanged, while
 * live items are kept only if they have not ended and their channel is known, active and not in
 * non-subscribed mode. For each kept live item, the schedule built from it gets the channel mode,
 * a recording schedule and cached description fields. filterAsync wraps filter for callers that
 * take a callback.
 */
package app.live

import android.util.LongSparseArray
import app.catalog5.launchToCallbackNullable
import app.channel.EpgRepository
import app.config.SingleCallback
import app.pvr2.PvrRecordingRepository
import app.schedule.LiveScheduleRepository
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.toLiveSchedule
import kotlinx.coroutines.CoroutineScope

class FilterLiveSchedulesUseCase(
    private val liveChannelRepository: EpgRepository,
    private val liveScheduleRepository: LiveScheduleRepository,
    private val recordingRepository: PvrRecordingRepository
) {

    suspend fun filter(
        programList: List<QuadezoGenericCatalogItem>?,
        timestamp: Long
    ): List<QuadezoGenericCatalogItem>? {
        // A null list comes back as null and an empty list comes back as that same list, so no
        // repository is queried.
        if (programList == null || programList.isEmpty()) {
            return programList
        }

        val channels = liveChannelRepository.getLiveChannels()

        val catalogList = ArrayList<QuadezoGenericCatalogItem>()

        // With no channels, no live item can match, so only the items that are not live are kept.
        if (channels.isEmpty()) {
            return programList.filterNot { it.isLiveType }
        }

        // A channel lookup keyed by id; if two channels share an id, the later one replaces the
        // earlier.
        val criteria = LongSparseArray<LiveChannel>(channels.size)

        channels.forEach { channel ->
            criteria.append(channel.id, channel)
        }

        for (p in programList) {
            if (!p.isLiveType) {
                //Not Live
                catalogList.add(p)
                continue
            }

            val schedule = p.toLiveSchedule()
            val endTime = schedule.endTime

            // An end equal to the timestamp counts as over, so endTime 1000 with timestamp 1000 is
            // dropped.
            if (endTime <= timestamp) {
                //Already over: don't add
                continue
            }

            // A live item whose channel is missing, inactive or non-subscribed is skipped without
            // notice.
            val channel = criteria[schedule.channelId]
            if (channel != null
                && channel.isActive
                && LiveChannelMode.NON_SUBSCRIBED != channel.mode
            ) {
                schedule.channelMode = channel.mode

                val pvrSchedule = recordingRepository.toRecordingSchedule(schedule)
                schedule.pvrSchedule = pvrSchedule

                val cachedSchedule = liveScheduleRepository.getProgram(schedule.id)

                if (cachedSchedule != null) {
                    //Copy details from the stored schedule
                    schedule.epgNetworkDvrFlag = cachedSchedule.epgNetworkDvrFlag
                    schedule.epgSeriesId = cachedSchedule.epgSeriesId
                    schedule.detailDescription = cachedSchedule.detailDescription
                    schedule.shortDescription = cachedSchedule.shortDescription
                }

                catalogList.add(p)
            }
        }

        return catalogList
    }

    fun filterAsync(
        programList: List<QuadezoGenericCatalogItem>?,
        timestamp: Long,
        listener: SingleCallback<List<QuadezoGenericCatalogItem>?>,
        lifeCycleScope: CoroutineScope
    ) {
        // Runs filter in lifeCycleScope and passes its result, which may be null, to listener.
        launchToCallbackNullable({
            filter(programList, timestamp)
        }, listener, lifeCycleScope)
    }

}
