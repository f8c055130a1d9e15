package app.mytv.sections

import app.mytv.repository.SectionLoadStatus
import app.mytv.repository.SectionRepository
import app.result.Result
import com.melvero.mca.gvpclient.model.app.MyTVSection
import kotlinx.coroutines.flow.Flow

/**
 * Exposes the repository's MyTV sections as a [Flow].
 */
class MyTVSectionsSource(
    private val myTVRepository: SectionRepository,
) {
    /**
     * Flow of MyTV sections from the repository.
     */
    fun observeSections(): Flow<Result<SectionLoadStatus, List<MyTVSection>>> =
        myTVRepository.getSections()
}
