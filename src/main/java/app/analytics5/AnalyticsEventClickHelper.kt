/*
 * Builds and tracks click analytics events for content picked from lists. Each public sender
 * builds a shared click event from the breadcrumb with buildClickEvent, adds content fields
 * through one setter on the builder, and hands the result to sendEvent, which tracks it with the
 * AnalyticsGlobal instance from ContextHolder. A missing breadcrumb or item list makes the chain
 * yield null, so nothing is tracked. Live schedule clicks look up the live channel inside a
 * coroutine on the shared scope and build on the injected dispatcher, while every other sender
 * runs on the calling thread.
 */
package app.analytics5

import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import app.analytics2.Breadcrumb
import app.channel.EpgRepository
import app.di3.Qualifiers
import app.security.ContextHolder
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEpg
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSeries
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.interfaces.BannerItem
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Evaluates the block and tracks the event only when it returns a builder; a null result means
 * nothing is sent. build() is called here, so senders hand over an unbuilt builder with their
 * content fields already set.
 */
private fun sendEvent(block: () -> AnalyticsEventBuilder?) {
    block()?.let {
        ContextHolder.getInstance()
            .get<AnalyticsGlobal>()
            .track(it.build())
    }
}

/**
 * Fills the fields shared by every click: the CLICK type, the list breadcrumb, and EPG data made
 * from the breadcrumb's line-up type and the list's start-time offset. Returns null when the
 * breadcrumb or its item list is missing, and callers pass that null through so no event is
 * tracked.
 */
private fun buildClickEvent(breadcrumb: Breadcrumb?): AnalyticsEventBuilder? {
    val crumb = breadcrumb ?: return null
    val itemList = crumb.itemList ?: return null

    val eventBuilder = AnalyticsEventBuilder()
        .setEventType(AnalyticsGlobalEventType.CLICK)
        .setListBreadcrumb(itemList)
        .setEpg(
            AnalyticsGlobalEpg(
                lineUpItemType = crumb.lineUpItemType,
                hoursMinutesToStartTime = itemList.hoursMinutesToStartTime
            )
        )

    // A content filter is reported only when the list itself is filtered and the breadcrumb is not
    // EPG-filtered; in every other case null is passed.
    val contentFilter = if (itemList.isFiltered && !crumb.isEpgFiltered) {
        crumb.contentType.toContentFilter()
    } else {
        null
    }

    // The sort index is turned into a label through formatInteger, and the genre filter is passed
    // unchanged.
    return eventBuilder.setFilter(
        contentFilter,
        sort = itemList.orderFilter.formatInteger(),
        genre = itemList.genreFilter
    )
}

fun sendAnalyticsClickEvent(schedule: LiveSchedule, breadcrumb: Breadcrumb?) {
    // Runs asynchronously on the scope from ContextHolder, so this call returns before the channel
    // lookup and the tracking finish.
    ContextHolder.getInstance().get<CoroutineScope>(Qualifiers.COROUTINE_SCOPE).launch {
        val liveChannel = ContextHolder.getInstance()
            .get<EpgRepository>()
            .getLiveChannel(schedule.channelId)

        // Building and tracking happen on the injected dispatcher, after the lookup. If no live
        // channel is found for the schedule's channel id, the block yields null and no event is
        // tracked.
        withContext(ContextHolder.getInstance().get<CoroutineDispatcher>(Qualifiers.COROUTINE_DISPATCHER)) {
            sendEvent {
                liveChannel?.let {
                    buildClickEvent(breadcrumb)?.setLiveContent(
                        schedule,
                        it
                    )
                }
            }
        }
    }
}

fun sendLiveSeriesClick(item: LiveSeries, breadcrumb: Breadcrumb?) {
    // The breadcrumb is given a second time to setSeriesContent, on top of the shared fields from
    // buildClickEvent.
    sendEvent { buildClickEvent(breadcrumb)?.setSeriesContent(item, breadcrumb) }
}

/**
 * This and the following senders run on the caller's thread and differ only in which content
 * setter they apply to the shared click builder.
 */
fun sendPvrRecordingClick(item: PVRRecordingSchedule, breadcrumb: Breadcrumb?) {
    sendEvent { buildClickEvent(breadcrumb)?.setPvrContent(item) }
}

fun sendBannerClick(item: BannerItem, breadcrumb: Breadcrumb?) {
    sendEvent { buildClickEvent(breadcrumb)?.setBannerContent(item) }
}

fun sendL7DItemClick(item: L7DItem, breadcrumb: Breadcrumb?) {
    sendEvent { buildClickEvent(breadcrumb)?.setL7dContent(item) }
}

fun sendVodItemClick(item: VoDItem, breadcrumb: Breadcrumb?) {
    sendEvent { buildClickEvent(breadcrumb)?.setVodContent(item) }
}
