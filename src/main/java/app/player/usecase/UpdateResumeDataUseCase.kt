/*
 * Writes an item's resume time and selected audio and subtitle codes through the resume data
 * repository, then resets the repository and returns the repository's result unchanged.
 */
package app.player.usecase

import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.type.ItemType
import util.log.PayTvLog
import app.result.Result
import app.resume.ResumeDataRepository
import app.extensions.PlaybackTracks

class UpdateResumeDataUseCase(
    private val resumeDataRepository: ResumeDataRepository,
) {

    suspend operator fun invoke(
        contentId: Long,
        itemType: ItemType,
        playbackTracks: PlaybackTracks,
        resumeTime: Long,
    ): Result<GVPClientException, Boolean> {
        // resumeTime is narrowed with toInt, which keeps only the low 32 bits of values outside
        // the Int range.
        return resumeDataRepository.updateItemResumeData(
            itemId = contentId,
            itemType = itemType,
            resumeTime = resumeTime.toInt(),
            audioCode = playbackTracks.selectedAudio,
            subtitleCode = playbackTracks.selectedSubtitleCode
        ).also {
            // The also block runs for both Success and Failure, so the reset follows every update
            // that returns.
            PayTvLog.instance.d("Update resume data result [$it]")
            //  Force cleanup of cached results
            resumeDataRepository.reset()
        }

    }
}
