/*
 * Lists the outcomes the profile selector reports: three fixed navigation targets as singletons,
 * and a chosen profile flagged when it differs from the active one.
 */
package app.profileselector

import com.melvero.mca.gvpclient.model.app.Profile

sealed class ProfileSelectorEvent {
    data object GoToHome : ProfileSelectorEvent() {
        override fun toString(): String = "GoToHome"
    }
    data object GoToHomeAndLogout : ProfileSelectorEvent() {
        override fun toString(): String = "GoToHomeAndLogout"
    }
    data object Exit : ProfileSelectorEvent() {
        override fun toString(): String = "Exit"
    }

    data class SelectedProfile(val profile: Profile, val isChange: Boolean) : ProfileSelectorEvent()
}
