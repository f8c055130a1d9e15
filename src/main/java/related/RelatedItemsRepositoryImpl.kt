/*
 * Looks up catalog items related to a live schedule by searching with its first genre, scoped to a
 * channel pid built from the schedule id, the given or current user, and the current profile.
 */
package related

import app.datasource.ItemSearchSource
import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.user.UserManager
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import app.result.Result
import app.result.getOrThrow

class RelatedItemsRepositoryImpl(
    private val userRepository: UserManager,
    private val profileRepository: ProfileRepository,
    private val networkDataSource: ItemSearchSource
) : RelatedItemsSource {

    override suspend fun downloadRelatedContentItems(
        schedule: LiveSchedule,
        uxReference: String,
        limit: Int,
        user: User?
    ): Result<GVPClientException, List<QuadezoGenericCatalogItem>> {
        // Only the first genre is used; a null or empty genre list, or an empty first genre,
        // returns a failure result before any network call, though a whitespace-only genre passes.
        val query = schedule
            .genres
            ?.takeUnless { genres ->
                genres.isEmpty()
            }?.get(0)
            ?.takeUnless { genre ->
                genre.length <= 0
            }
            ?: return Result.successError(
                GVPClientException("Exception in downloadRelatedContentItems query is null")
            )

        val channelPid = "LSC${schedule.id}"
        val userInfo = user ?: userRepository.getUser()
        // A failed profile lookup throws here instead of becoming a failure result.
        val profile = profileRepository.getProfile().getOrThrow()

        return networkDataSource.searchItems(query,
            channelPid,
            userInfo,
            profile,
            uxReference,
            limit)
    }
}
