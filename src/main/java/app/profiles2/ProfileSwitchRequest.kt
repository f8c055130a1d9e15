package app.profiles2

import com.melvero.mca.gvpclient.model.app.ProfileSelector

/**
 * selector may be omitted, but gotoProfile has no default.
 */
class ProfileSwitchRequest(
    val selector: ProfileSelector? = null,
    val gotoProfile: Boolean,
)
