/*
 * One-shot navigation and close commands that the profile view model posts to its screens. toEvent
 * wraps each command in a LiveEvent so it can travel through LiveData. Unlike ProfileState,
 * CreateName carries no profile.
 */
package profile.select

import app.format.LiveEvent
import com.melvero.mca.gvpclient.model.app.Profile

sealed class ProfileEvent {
    data class AvatarSelector(val isFTU: Boolean = false, val profile: Profile? = null) : ProfileEvent()
    data class CreateName(val isFTU: Boolean = false) : ProfileEvent()
    data class EditProfile(val profile: Profile? = null) : ProfileEvent()
    data class ProfileSelector(val isFromStart: Boolean = false) : ProfileEvent()
    data class GoHome(val profileChanged: Boolean = false) : ProfileEvent()
    object DismissEvent : ProfileEvent()
    object ResetEvent : ProfileEvent()
    object CloseEvent : ProfileEvent()
}

fun ProfileEvent.toEvent(): LiveEvent<ProfileEvent> {
    return LiveEvent(this)
}
