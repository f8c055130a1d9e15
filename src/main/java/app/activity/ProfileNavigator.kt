/*
 * Declares a single call to open the profile selector, with both arguments optional.
 */
package app.activity

import com.melvero.mca.gvpclient.model.app.ProfileSelector

interface ProfileNavigator {
    fun goToProfileSelector(profileSelector: ProfileSelector? = null, clearTop: Boolean = false)
}
