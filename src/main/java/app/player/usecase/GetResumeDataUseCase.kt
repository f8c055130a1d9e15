/*
 * Reads the stored resume data for one content id from the resume repository, logs it and returns
 * the Result as is; a success may carry a null resume.
 */
package app.player.usecase

import app.error.GVPClientException
import app.result.Result
import app.resume.ResumeDataRepository
import com.melvero.mca.gvpclient.model.app.Resume
import util.log.PayTvLog

class GetResumeDataUseCase(
    private val resumeDataRepository: ResumeDataRepository
) {
    suspend operator fun invoke(contentId: Long): Result<GVPClientException, Resume?> {
        val resumeData = resumeDataRepository.getItemResume(contentId)
        PayTvLog.debug("GetResumeDataUseCase - resumeData = $resumeData")
        return resumeData
    }
}
