/*
 * Records which profile screen the flow is on. ProfileViewModel reads it to pick the next or
 * previous screen, and CreateName keeps the profile for going back.
 */
package profile.select

import com.melvero.mca.gvpclient.model.app.Profile

sealed class ProfileState {
    object InitialState : ProfileState()
    data class SelectAvatar(val isFTU: Boolean = false, val profile: Profile? = null) :
        ProfileState()

    data class CreateName(val isFTU: Boolean = false, val profile: Profile? = null) :
        ProfileState()

    data class Profiles(val isFromStart: Boolean = false) : ProfileState()
    data class EditProfile(val profile: Profile? = null) : ProfileState()
}
