package app.data

import com.melvero.mca.gvpclient.model.app.Profile

/**
 * getProfile() is nullable, so callers must handle having no current profile.
 */
interface ProfileStore {
    /**
     * The current user profile.
     * @param profile A profile.
     */
    fun setProfile(profile: Profile?)

    /** The current user profile. */
    fun getProfile(): Profile?

    fun reset()
}
