/*
 * PVR screen actions: reloading data, or updating one recording within a section.
 */
package app.screen

import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.SectionType

sealed class PVRAction {
    /**
     * The error fallback is optional and defaults to null.
     */
    data class ReloadData(val onErrorFallback: (() -> Unit)? = null) : PVRAction()
    data class UpdateRecordingInSection(
        val type: SectionType,
        val recording: PVRRecordingSchedule,
        val protect: Boolean) : PVRAction()
}
