package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Avatar
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.app.ProfileFriendship
import com.melvero.mca.gvpclient.model.app.ProfileSelector

/**
 * Every operation reports errors as a GVPClientException inside Result.
 */
interface ProfileDataSource {
	suspend fun selectProfile(profile: Profile): Result<GVPClientException, ProfileSelector>
	suspend fun getAvatars(): Result<GVPClientException, List<Avatar>>
	suspend fun getDefaultProfile(): Result<GVPClientException, ProfileSelector>
	suspend fun updateProfile(profile: Profile): Result<GVPClientException, ProfileSelector>
	/**
	 * Create, update, delete and select all return a ProfileSelector rather than the single
	 * profile.
	 */
	suspend fun createProfile(profileName: String, avatar: Avatar): Result<GVPClientException, ProfileSelector>
	suspend fun getFriendships(): Result<GVPClientException, List<ProfileFriendship>>
	suspend fun deleteProfile(profile: Profile): Result<GVPClientException, ProfileSelector>
}
