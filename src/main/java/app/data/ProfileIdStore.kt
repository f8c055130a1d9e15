/*
 * Declares get, set and clear calls for the current profile ID string.
 */
package app.data

interface ProfileIdStore {
    fun clearProfileId()
    fun getProfileId(): String
    fun setProfileId(profileId: String)
}
