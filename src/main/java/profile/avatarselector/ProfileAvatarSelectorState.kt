/*
 * Models the avatar picker's screen states: a loaded avatar list, or Loading2.
 */
package profile.avatarselector

import com.melvero.mca.gvpclient.model.app.Avatar

sealed class ProfileAvatarSelectorState {
    data class LoadAvatars(val avatars: List<Avatar>) : ProfileAvatarSelectorState()
    object Loading2 : ProfileAvatarSelectorState()
}
