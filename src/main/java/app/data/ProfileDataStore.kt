/*
 * Declares suspend save, load and clear calls for a single profile.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.Profile

interface ProfileDataStore {
    suspend fun clearProfile()
    suspend fun saveProfile(profile: Profile)
    suspend fun loadProfile(): Profile?
}
