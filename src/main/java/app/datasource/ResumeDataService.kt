/*
 * Declares a save of one item's resume position along with its audio and subtitle codes, and a
 * read of every resume entry for a session.
 */
package app.datasource

import arrow.core.Either
import com.melvero.mca.gvpclient.model.ItemResumeData
import com.melvero.mca.gvpclient.model.type.ItemType
import app.config.Session
import app.error.GVPClientException

/**
 * Data source interface for reading and writing resume playback positions.
 */
interface ResumeDataService {

    /**
     * The item is identified by both itemId and itemType, and resumeTime is an Int.
     */
    suspend fun saveResumeTime(
        session: Session,
        itemId: Long,
        itemType: ItemType,
        resumeTime: Int,
        audioCode: String,
        subtitleCode: String
    ): Either<GVPClientException, Boolean>

    suspend fun getResumeData(session: Session): Either<GVPClientException, List<ItemResumeData>>
}
