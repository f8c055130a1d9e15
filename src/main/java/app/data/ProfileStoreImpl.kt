/*
 * Keeps one Profile in memory; setProfile(null) has the same effect as reset, and getProfile
 * returns null until set.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.Profile

class ProfileStoreImpl : ProfileStore {

    private var profile: Profile? = null

    override fun setProfile(profile: Profile?) {
        this.profile = profile
    }

    override fun getProfile(): Profile? {
        return profile
    }

    override fun reset() {
        profile = null
    }
}
