/*
 * Declares the suspend operations for reading, creating, editing, selecting and removing account
 * profiles, and for deciding which profile to start with. Ten of them return a Result whose
 * failure side is a GVPClientException. reset, getActiveProfile, getProfileName and
 * getSelectionResult return plain values, and getUserId is the only member that does not suspend.
 */
package app.profiles2

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Avatar
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.app.ProfileFriendship
import com.melvero.mca.gvpclient.model.app.ProfileSelector

interface ProfileRepository {
    /**
     * Callers that omit the flag get false, and implementations inherit this default because an
     * override cannot redeclare it.
     */
    suspend fun getProfileSelector(hasToClearPreviousProfile: Boolean = false): Result<GVPClientException, ProfileSelector>

    suspend fun getAvatars(): Result<GVPClientException, List<Avatar>>

    suspend fun isProfileDeletable(profile: Profile): Result<GVPClientException, Boolean>

    suspend fun updateProfile(
        profile: Profile,
    ): Result<GVPClientException, ProfileSelector>

    suspend fun getProfile(): Result<GVPClientException, Profile>

    suspend fun selectProfile(
        profile: Profile,
    ): Result<GVPClientException, ProfileSelector>

    suspend fun createProfile(
        profileName: String,
        avatar: Avatar?,
    ): Result<GVPClientException, ProfileSelector>

    suspend fun removeProfile(
        profile: Profile,
    ): Result<GVPClientException, ProfileSelector>

    suspend fun isNameAvailable(profileName: String): Result<GVPClientException, Boolean>

    suspend fun reset()

    suspend fun getActiveProfile(): Profile?

    suspend fun getProfileName(): String

    suspend fun getFriendships(): Result<GVPClientException, List<ProfileFriendship>>

    fun getUserId(): String

    suspend fun getSelectionResult(): ProfileSelectionResult
}
