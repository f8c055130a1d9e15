/*
 * Contract for loading sections: a flow of results carrying either a SectionLoadStatus or the
 * section list, a suspending fetch of one page by type and number, and a reset.
 */
package app.mytv.repository

import app.error.GVPClientException
import kotlinx.coroutines.flow.Flow
import app.result.Result
import com.melvero.mca.gvpclient.model.app.MyTVSection
import com.melvero.mca.gvpclient.model.type.SectionType

interface SectionRepository {

    fun getSections(): Flow<Result<SectionLoadStatus, List<MyTVSection>>>

    suspend fun fetchPage(type: SectionType, page: Int): Result<GVPClientException, MyTVSection>

    fun reset()

}
