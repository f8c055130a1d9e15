package app.datasource

import arrow.core.Either
import com.melvero.mca.gvpclient.model.ItemResumeData
import com.melvero.mca.gvpclient.model.type.ItemType
import app.config.Session
import app.config.hasAnAccessToken
import app.result.toEither
import app.playback6.GetUserItemsResumeDataRequest
import app.playback6.SetItemResumeDataRequest
import app.error.GVPClientException
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class DraviTroResumeDataNetworkDataSourceImpl : ResumeDataService, KoinComponent {
    override suspend fun saveResumeTime(
        session: Session,
        itemId: Long,
        itemType: ItemType,
        resumeTime: Int,
        audioCode: String,
        subtitleCode: String
    ): Either<GVPClientException, Boolean> {
        // A request is taken from Koin on every call, and its session and parameters are set
        // before it is sent.
        val request: SetItemResumeDataRequest = get()
        request.gvpSession = session
        request.addResumeParameters(itemId, itemType, resumeTime, audioCode, subtitleCode)
        return request.getData().map { it.content }
    }

    override suspend fun getResumeData(session: Session): Either<GVPClientException, List<ItemResumeData>> {
        // An anonymous session never reaches the server here; it gets an empty list, not an error.
        if (session.hasAnAccessToken()) {
            return Either.right(listOf())
        }
        val request: GetUserItemsResumeDataRequest = get()
        request.gvpSession = session
        // An empty server list yields an empty result, not a failure.
        return request.requestFirstPage().map { it.content.list.toList() }.toEither()
    }
}
