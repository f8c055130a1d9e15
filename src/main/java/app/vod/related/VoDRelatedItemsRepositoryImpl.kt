/*
 * Finds catalog items related to a VoD item by searching with its first genre. The item's own id,
 * prefixed by its kind, and the matching content type are passed along with that query. A null
 * item or a missing first genre returns a left result without a network call. Otherwise it takes
 * the given user or the current one, looks up the active profile, and returns the data source's
 * search result unchanged.
 */
package app.vod.related

import app.datasource.QuadezoSearchNetworkDataSource
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.profiles2.ProfileRepository
import app.result.OutcomeUtils
import app.result.Result
import app.user.UserManager
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.interfaces.VoDRelatedContentItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.type.MovieType

class VoDRelatedItemsRepositoryImpl(
    private val userRepository: UserManager,
    private val profileRepository: ProfileRepository,
    private val networkDataSource: QuadezoSearchNetworkDataSource
): RelatedItemsRepository {
    override suspend fun downloadRelatedContentItems(
        vodItem: VoDRelatedContentItem?,
        uxReference: String?,
        detailRelatedContentsLimit: Int,
        user: User?
    ): Result<GVPClientException, List<QuadezoGenericCatalogItem>> {
        GvpClientLogger.d("Executing downloadRelatedContentItems")

        // A null item fails immediately, before any user or profile lookup.
        if (vodItem == null) {
            return Result.EitherFactory.left(GVPClientException("Exception in downloadRelatedContentItems vodItem is null"))
        }

        // The first genre is used as the search query
        val genres = vodItem.genres
        // Only the first genre is used; with null or empty genres the query is empty, and so is an
        // empty first genre, which fails below.
        val query = if (!genres.isNullOrEmpty()) {
            genres[0]
        } else {
            ""
        }
        if (query.isNotEmpty()) {

            val idsQuery: String
            val contentTypeArray: Array<QuadezoContentType>
            // Seasons, series and episodes are all searched as series. For example, a movie with
            // id 42 gives "MOV42" with MOVIE, and an episode with id 42 gives "SER42" with SERIE.
            when (vodItem.movieType) {
                MovieType.SEASON, MovieType.SERIES, MovieType.EPISODE -> {
                    idsQuery = "SER${vodItem.id}"
                    contentTypeArray = arrayOf(QuadezoContentType.SERIE)
                }
                MovieType.MOVIE, MovieType.UNKNOWN -> {
                    idsQuery = "MOV${vodItem.id}"
                    contentTypeArray = arrayOf(QuadezoContentType.MOVIE)
                }
            }

            // An explicitly passed user takes precedence over the user manager's current user.
            val userToUse = user ?: userRepository.getUser()
            val activeProfile = OutcomeUtils.unwrap(profileRepository.getProfile())

            return networkDataSource.searchContents(
                query,
                idsQuery,
                contentTypeArray,
                userToUse,
                activeProfile,
                uxReference,
                detailRelatedContentsLimit
            )
        }

        // Reached when there is no non-empty first genre; the search is not called.
        return Result.EitherFactory.left(GVPClientException("Exception in downloadRelatedContentItems query is null"))
    }
}
