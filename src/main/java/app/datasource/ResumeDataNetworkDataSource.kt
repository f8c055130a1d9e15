package app.datasource

import arrow.core.Either
import com.melvero.mca.gvpclient.model.ItemResumeData
import com.melvero.mca.gvpclient.model.type.ItemType
import app.config.Session
import app.playback6.GetUserItemsResumeDataRequest
import app.playback6.SetItemResumeDataRequest
import app.error.GVPClientException
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class DraviTroResumeDataNetworkDataSourceImpl : ResumeDataService, KoinComponent {
    override suspend fun setItemResumeData(
        session: Session,
        itemId: Long,
        itemType: ItemType,
        resumeTime: Int,
        audioCode: String,
        subtitleCode: String
    ): Either<GVPClientException, Boolean> {
        // A request is taken from Koin on every call, and its session and parameters are set
        // before execute sends it.
        val request: SetItemResumeDataRequest = get()
        request.setSession(session)
        request.addResumeParameters(itemId, itemType, resumeTime, audioCode, subtitleCode)
        return request.execute()
            // Attach the request id to failures
            .mapLeft { it.copy(requestId = request.requestId) }
            .map { it.content }
    }

    override suspend fun getUserItemsResumeData(session: Session): Either<GVPClientException, List<ItemResumeData>> {
        // A session that is an access token never reaches the server here; it gets an empty list,
        // not an error.
        if (session.isAnAccessToken()) {
            return Either.right(listOf())
        }
        val request: GetUserItemsResumeDataRequest = get()
        request.setSession(session)
        return request.execute()
            .map {
                // An empty server list yields an empty result, not a failure.
                it.content.list.toList()
            }
            // Attach the request id to failures
            .mapLeft { it.copy(requestId = request.requestId) }
    }
}
