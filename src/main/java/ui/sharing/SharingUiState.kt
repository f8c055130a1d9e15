package ui.sharing

import com.melvero.mca.gvpclient.model.app.ProfileFriendship

/**
 * States of the sharing dialog. Profiles2 is only emitted with a non-empty list of at most 15
 * profiles, and an empty result becomes NoProfiles.
 */
sealed class SharingUiState {

    /**
     * Profiles to share
     */
    class Profiles2(val profiles: List<ProfileFriendship>) : SharingUiState()

    /**
     * Successful content shared
     */
    object Shared : SharingUiState()

    /**
     * User has no profiles
     */
    object NoProfiles : SharingUiState()

    /**
     * Sharing with friends is not enabled
     */
    object NotEnabled : SharingUiState()

    /**
     * Error in flow
     */
    object Error : SharingUiState()
}
