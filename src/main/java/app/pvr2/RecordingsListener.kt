/*
 * Callback that is given a list of PVRRecordingSchedule when recordings change.
 */
package app.pvr2

import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule

interface RecordingsListener {
    fun onRecordingsChanged(recordings: List<PVRRecordingSchedule>)
}
