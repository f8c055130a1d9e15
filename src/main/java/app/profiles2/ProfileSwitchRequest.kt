package app.profiles2

import com.melvero.mca.gvpclient.model.app.ProfileSelector

/**
 * someProfile may be omitted, but isAnonymous has no default.
 */
class ProfileSwitchRequest(
    val someProfile: ProfileSelector? = null,
    val isAnonymous: Boolean,
)
