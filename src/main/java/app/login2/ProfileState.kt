package app.login2

import com.melvero.mca.gvpclient.model.app.ProfileSelector

/**
 * States that can occur during profile operations such as selection,
 * errors, and D2P transitions.
 */
sealed class ProfileState {

    /**
     * State representing profile selection.
     *
     * @property selector The profile selector, if any.
     */
    class ProfileSelection(val selector: ProfileSelector? = null) : ProfileState()

    /**
     * State for generic profile errors.
     */
    data object GenericProfileError : ProfileState()

    /**
     * State for invalid profile errors.
     */
    data object InvalidProfileError : ProfileState()

    /**
     * State for no session errors.
     */
    data object NoSessionError : ProfileState()

    /**
     * State for trusted device login errors.
     */
    data object LoginTrustedDeviceError : ProfileState()

    /**
     * State for profile switching errors.
     */
    data object SwitchProfileError : ProfileState()

    /**
     * State for errors that should be displayed with specific title and message.
     *
     * @property title Resource ID for the error title
     * @property message Error message to be displayed
     */
    class ProfileMessageError(val title: Int, val message: String) : ProfileState()

    /**
     * State for successful D2P transitions.
     */
    data object SuccessD2P : ProfileState()

    /**
     * State for geo-blocked content.
     */
    data object SuccessGeoBlocked : ProfileState()
}
