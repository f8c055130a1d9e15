/*
 * Declares suspend profile operations whose outcomes arrive as a Result carrying
 * GVPClientException on failure; edit, create and delete all answer with a ProfileSelector, not
 * with the single profile that changed.
 */
package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Avatar
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.app.ProfileFriendship
import com.melvero.mca.gvpclient.model.app.ProfileSelector

interface ProfileDataSource {
	/**
	 * editProfile and editProfileWithParams share one signature, so a caller tells them apart by
	 * name alone.
	 */
	suspend fun editProfile(profile: Profile): Result<GVPClientException, ProfileSelector>
	suspend fun getAvatars(): Result<GVPClientException, List<Avatar>>
	suspend fun getProfileSelector(): Result<GVPClientException, ProfileSelector>
	suspend fun editProfileWithParams(profile: Profile): Result<GVPClientException, ProfileSelector>
	suspend fun createProfile(name: String, avatar: Avatar?): Result<GVPClientException, ProfileSelector>
	suspend fun getProfileFriendships(): Result<GVPClientException, List<ProfileFriendship>>
	suspend fun deleteProfile(profile: Profile): Result<GVPClientException, ProfileSelector>
}
