/*
 * Events a profile screen emits: go to profile creation, check a PIN before creating one, report
 * an error, or update the avatar.
 */
package app.profile.viewmodel

import com.melvero.mca.gvpclient.model.app.Avatar

sealed class ProfileEvent {
    data object NavigateToCreateProfile : ProfileEvent()
    data object ValidatePinToCreateProfile : ProfileEvent()
    data object OnError : ProfileEvent()
    data class UpdateAvatar(val avatar: Avatar?, val isChanged: Boolean) :
        ProfileEvent()
}
