/*
 * Adapts BFF profile service calls into profile domain results. Each public method runs one
 * service call inside execute, which comes from the delegate along with getService. Transport
 * failures pass through unchanged. A successful payload is checked for BFF errors and then mapped
 * to a ProfileSelector, Avatar list or ProfileFriendship list. Create, edit and delete share
 * toProfileSelectorResult, and the calls that need an id return a failure before any network call
 * when the profile has none.
 */
package app.datasource

import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.app.Avatar
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.app.ProfileFriendship
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import com.melvero.mca.gvpclient.model.app.toAvatar
import com.melvero.mca.gvpclient.model.app.toProfileSelector
import com.melvero.mca.gvpclient.model.bff.BFFProfiles
import com.melvero.mca.gvpclient.model.bff.toProfileFriendship
import com.melvero.mca.gvpclient.model.bff.requestmodel.BFFProfileRequestBody
import com.melvero.mca.gvpclient.model.bff.requestmodel.BFFProfileWithParamsRequestBody
import com.melvero.mca.gvpclient.model.bff.requestmodel.toHashMap
import app.result.Result

/**
 * Profile data source backed by the BFF service; network plumbing is delegated.
 */
class BFFProfileNetworkDataSourceImpl(private val bffNetworkDataSourceDelegate: BffNetworkDataSource) : ProfileDataSource, BffNetworkDataSource by bffNetworkDataSourceDelegate {

    /**
     * Surfaces only the first BFF error and ignores the rest. A missing message becomes "Generic
     * error" and a missing code becomes 0, so an error with a null message and code 404 yields
     * GVPClientException("Generic error", 404).
     */
    private fun BFFProfiles.toProfileSelectorResult():
            Result<GVPClientException, ProfileSelector> {
        return if (errors.isNotEmpty()) {
            val error = errors.first()
            Result.failure(
                GVPClientException(
                    error.errorMessage ?: "Generic error",
                    error.errorCode ?: 0
                )
            )
        } else {
            Result.success(toProfileSelector())
        }
    }

    override suspend fun deleteProfile(profile: Profile): Result<GVPClientException, ProfileSelector> {

        // A null id returns a failure straight from the elvis branch, so execute and the service
        // are never reached.
        val idLong = profile.id?.toLong() ?:
        return Result.failure(GVPClientException("Not exist profile id"))

        // execute and getService are both supplied through delegation to
        // bffNetworkDataSourceDelegate; this class does not implement either itself.
        val result = execute {
            getService().deleteProfile(idLong)
        }
        // A transport Failure is returned as is. A Success can still become a failure if the BFF
        // payload lists errors.
        return when (result) {
            is Result.Success -> result.value.toProfileSelectorResult()
            is Result.Failure -> result
        }
    }


    override suspend fun getAvatars(): Result<GVPClientException, List<Avatar>> {
        val avatarResult = execute {
            getService().getAvatars()
        }
        return when (avatarResult) {
            is Result.Success -> {
                val avatars = avatarResult.value
                // Unlike the mutation paths, any payload error here is replaced by a fixed
                // message, and the BFF's own message and code are dropped.
                if (avatars.errors.isNotEmpty()) {
                    Result.failure(GVPClientException("No avatars"))
                } else {
                    Result.success(avatars.profileImages.map { it.toAvatar() })
                }
            }
            is Result.Failure -> avatarResult
        }
    }

    override suspend fun getProfileSelector(): Result<GVPClientException, ProfileSelector> {
        val result = execute {
            getService().getProfiles()
        }
        return when (result) {
            is Result.Success -> {
                val profiles = result.value
                if (profiles.errors.isNotEmpty()) {
                    Result.failure(GVPClientException("Get Profiles error"))
                } else {
                    Result.success(profiles.toProfileSelector())
                }
            }
            is Result.Failure -> result
        }
    }

    override suspend fun editProfileWithParams(profile: Profile): Result<GVPClientException, ProfileSelector> {
        val idLong = profile.id?.toLong() ?:
        return Result.failure(GVPClientException("Not exist profile id"))

        val result = execute {
            // The body carries only isBlocked and ageRating. Name and avatar changes go through
            // editProfile, which uses the same updateProfile endpoint with a different body.
            val body = BFFProfileWithParamsRequestBody(profile.isBlocked, profile.ageRating).toHashMap()
            getService().updateProfile(idLong, body)
        }
        return when (result) {
            is Result.Success -> result.value.toProfileSelectorResult()
            is Result.Failure -> result
        }
    }

    override suspend fun createProfile(
        name: String,
        avatar: Avatar?
    ): Result<GVPClientException, ProfileSelector> {
        val result = execute {
            // With no avatar, the body is built with a null pid.
            val body = BFFProfileRequestBody(name, avatar?.pid).toHashMap()
            getService().createProfile(body)
        }
        return when (result) {
            is Result.Success -> result.value.toProfileSelectorResult()
            is Result.Failure -> result
        }
    }

    override suspend fun getProfileFriendships(): Result<GVPClientException, List<ProfileFriendship>> {
        val result = execute {
            getService().getFriendships()
        }
        // The friendships payload is not checked for errors, so every successful response is
        // mapped, even when it reports errors.
        return when (result) {
            is Result.Success -> Result.success(result.value.friendships.map { it.toProfileFriendship() })
            is Result.Failure -> result
        }
    }

    override suspend fun editProfile(profile: Profile): Result<GVPClientException, ProfileSelector> {
        val idLong = profile.id?.toLong() ?:
        return Result.failure(GVPClientException("Not exist profile id"))

        val result = execute {
            // The body is built from the profile's current name and avatar pid. A profile with no
            // avatar sends a null pid.
            val body = BFFProfileRequestBody(profile.name, profile.avatar?.pid).toHashMap()
            getService().updateProfile(idLong, body)
        }
        return when (result) {
            is Result.Success -> result.value.toProfileSelectorResult()
            is Result.Failure -> result
        }
    }

    companion object
}
