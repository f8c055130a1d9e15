/*
 * Keeps the profile ID in memory, starting as "0". Clearing restores that same value.
 */
package app.data

class MemoryProfileIdStore : ProfileIdStore {
    private var profileId = "0"

    override fun getProfileId() = profileId

    override fun setProfileId(profileId: String) {
        this.profileId = profileId
    }

    override fun clearProfileId() {
        profileId = "0"
    }
}
