/*
 * Contract for running PVR actions on cover content: opening covers, building and handling
 * actions, and playing, recording, cancelling and deleting recordings. Outcomes are reported as
 * PvrEvent values on events. The suspend methods must be called from a coroutine.
 */
package app.pvr

import app.analytics2.Breadcrumb
import app.catalog4.ConfirmableAction
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.SectionType
import kotlinx.coroutines.flow.Flow

interface PvrCoordinator {

    /**
     * The suspend actions return Unit, so any result they produce has to be read from this stream.
     */
    val events: Flow<PvrEvent>

    suspend fun deleteRecordings(recordingPids: List<String>)

    /**
     * sectionType has a default but recordingsBulkDeletionEnabled after it does not, so a caller
     * that omits sectionType must pass the flag by name.
     */
    fun handlePvrAction(
        actionType: ConfirmableAction,
        coverContent: CoverContent,
        sectionType: SectionType = SectionType.UNDEFINED,
        recordingsBulkDeletionEnabled: Boolean
    )

    /**
     * The nullable result lets an implementation offer no action for the given content.
     */
    fun createPvrAction(
        coverContent: CoverContent,
        sectionType: SectionType,
        playIsEnabled: Boolean,
        breadcrumb: Breadcrumb
    ): ConfirmableAction?

    fun openCoverSection(coverContent: CoverContent, sectionType: SectionType)

    suspend fun playRecording(recordingSchedule: PVRRecordingSchedule)

    suspend fun cancelRecording(
        recordingSchedule: PVRRecordingSchedule,
        isSeries: Boolean,
        showConfirmationPopUp: Boolean
    )

    suspend fun recordLive(
        liveSchedule: LiveSchedule,
        liveChannel: LiveChannel?,
        isSeries: Boolean
    )
}
