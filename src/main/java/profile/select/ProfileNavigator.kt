/*
 * Moves forward through or leaves the profile flow; the flags on onNext choose the next screen.
 */
package profile.select

import com.melvero.mca.gvpclient.model.app.Profile

interface ProfileNavigator {
    fun onNext(
        isFTU: Boolean = false,
        profile: Profile? = null,
        isCreateProfile: Boolean = false,
        isChangeProfile: Boolean = false
    )

    fun exitProfile(isNext: Boolean = true, isChangeProfile: Boolean = false)
}
