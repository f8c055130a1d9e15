package app.live

import app.user.api.GetCurrentEpisodesForUsersRequest
import com.melvero.mca.gvpclient.model.CurrentEpisode

/** The episodes the user's series are currently at, as the middleware keeps them; none on failure. */
class GetCurrentEpisodesUseCase(private val request: GetCurrentEpisodesForUsersRequest) {

    suspend operator fun invoke(): List<CurrentEpisode> = request.getData().fold({ emptyList() }, { it.content })
}
