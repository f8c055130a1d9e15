package app.mytv.sections

import app.error.GVPClientException
import app.mytv.repository.SectionRepository
import app.result.Result
import com.melvero.mca.gvpclient.model.app.MyTVSection
import com.melvero.mca.gvpclient.model.type.SectionType

/**
 * Loads pages of a MyTV section type from the repository.
 */
class MyTVSectionLoader(
    private val myTVRepository: SectionRepository,
) {
    /**
     * Loads [page] of [type].
     */
    suspend fun loadSectionPage(
        type: SectionType,
        page: Int,
    ): Result<GVPClientException, MyTVSection> = myTVRepository.fetchPage(type, page)
}
