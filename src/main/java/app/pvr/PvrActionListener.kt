/*
 * Declares the callbacks a PVR flow raises around recording actions, so any implementation, such
 * as the analytics one, can react to them. The per-recording callbacks get the schedule, and some
 * also get a series flag and a coroutine scope. The error and tracked callbacks get the action and
 * an optional provider id instead.
 */
package app.pvr

import app.catalog4.ConfirmableAction
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import kotlinx.coroutines.CoroutineScope

interface PvrActionListener {

    fun onRecordingDeleted(recordingSchedule: PVRRecordingSchedule, entireSeries: Boolean, scope: CoroutineScope)

    fun onRecordingCancelled(recordingSchedule: PVRRecordingSchedule, scope: CoroutineScope)

    fun onCancelRecordingRequested(recordingSchedule: PVRRecordingSchedule, entireSeries: Boolean, scope: CoroutineScope)

    /**
     * Unlike the other callbacks, this one takes a live schedule and channel, not a
     * PVRRecordingSchedule.
     */
    fun onLiveRecordingAdded(liveSchedule: LiveSchedule, liveChannel: LiveChannel, entireSeries: Boolean, scope: CoroutineScope)

    fun onPvrActionError(
        exception: GVPClientException,
        pvrActionType: ConfirmableAction,
        recordingSchedule: PVRRecordingSchedule,
        liveChannelProvider: String?
    )

    fun onPvrActionTracked(pvrActionType: ConfirmableAction, recordingSchedule: PVRRecordingSchedule, liveChannelProvider: String?)

    fun onRecordingsRemoved(recordingPids: List<String>)
}
