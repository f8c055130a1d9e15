/*
 * Callback that receives whether a version update should be shown, along with an optional profile
 * selector.
 */
package app.update

import com.melvero.mca.gvpclient.model.app.ProfileSelector

interface UpdateCallback {
    fun showVersionUpdate(
        showUpdateVersionAvailable: Boolean,
        profileSelector: ProfileSelector?
    )
}
