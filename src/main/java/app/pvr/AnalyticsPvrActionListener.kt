/*
 * Turns PVR actions into analytics reports. The add, delete, cancel-request, cancel and
 * bulk-remove callbacks pass their arguments straight to AnalyticsTracker. The tracked and error
 * callbacks build an event themselves and hand it to the injected AnalyticsGlobal. Both of those
 * events use the single event type given at construction, so one instance reports one event type.
 * The error event differs only in also carrying the exception.
 */
package app.pvr

import analytics.browse.AnalyticsTracker
import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import app.catalog4.ConfirmableAction
import app.channel3.getActionLabel
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent

class AnalyticsPvrActionListener(
    private val analyticsGlobalEventType: AnalyticsGlobalEventType,
    private val analyticsGlobal: AnalyticsGlobal
) : PvrActionListener, KoinComponent {

    /**
     * This listener launches nothing itself; the scope goes to the tracker unchanged.
     */
    override fun onRecordingDeleted(
        recordingSchedule: PVRRecordingSchedule,
        entireSeries: Boolean,
        scope: CoroutineScope
    ) {
        AnalyticsTracker.sendDeleteRecording(recordingSchedule, entireSeries, scope)
    }

    override fun onRecordingCancelled(recordingSchedule: PVRRecordingSchedule, scope: CoroutineScope) {
        AnalyticsTracker.sendProtectRecording(recordingSchedule, scope)
    }

    override fun onCancelRecordingRequested(recordingSchedule: PVRRecordingSchedule, entireSeries: Boolean, scope: CoroutineScope) {
        AnalyticsTracker.sendCancelPvrRecording(recordingSchedule, entireSeries, scope)
    }

    override fun onLiveRecordingAdded(
        liveSchedule: LiveSchedule,
        liveChannel: LiveChannel,
        entireSeries: Boolean,
        scope: CoroutineScope
    ) {
        AnalyticsTracker.sendAddRecording(liveSchedule, liveChannel, entireSeries, scope)
    }

    /**
     * Runs when a PVR action fails. The recording becomes the event content, and the schedule
     * carries the action label from getActionLabel, the provider id and the exception. A null
     * provider reaches pvrDefaults as null.
     */
    override fun onPvrActionError(
        exception: GVPClientException,
        pvrActionType: ConfirmableAction,
        recordingSchedule: PVRRecordingSchedule,
        liveChannelProvider: String?
    ) {
        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(analyticsGlobalEventType)
                .pvrDefaults(
                    recordingSchedule = recordingSchedule,
                    providerId = liveChannelProvider,
                    pvrActionName = pvrActionType.getActionLabel(),
                    exception = exception
                )
                .build()
        )
    }

    /**
     * Builds the same event as onPvrActionError, but the exception is left at pvrDefaults' null
     * default.
     */
    override fun onPvrActionTracked(
        pvrActionType: ConfirmableAction,
        recordingSchedule: PVRRecordingSchedule,
        liveChannelProvider: String?
    ) {
        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(analyticsGlobalEventType)
                .pvrDefaults(
                    recordingSchedule = recordingSchedule,
                    providerId = liveChannelProvider,
                    pvrActionName = pvrActionType.getActionLabel()
                )
                .build()
        )
    }

    /**
     * Bulk removal has only the pids, so no schedule, scope or event type reaches the tracker
     * here.
     */
    override fun onRecordingsRemoved(recordingPids: List<String>) {
        AnalyticsTracker.sendBulkDelete(recordingPids)
    }
}

/** The recording as content, and the schedule with its action, provider and error. */
private fun AnalyticsEventBuilder.pvrDefaults(
    recordingSchedule: PVRRecordingSchedule,
    providerId: String?,
    pvrActionName: String?,
    exception: GVPClientException? = null
): AnalyticsEventBuilder = setPvrContent(recordingSchedule)
    .setPvrSchedule(recordingSchedule, provider = providerId, actionType = pvrActionName, exception = exception)
