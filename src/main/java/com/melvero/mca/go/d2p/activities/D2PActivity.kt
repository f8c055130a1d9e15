/*
 * Hosts the downloads screen as a root activity: onCreate sets the localized toolbar title and
 * then shows the D2P fragment. That fragment is the one already registered under
 * NavigationDestination.D2P in the back stack, or a newly created one.
 */
package com.melvero.mca.go.d2p.activities

import android.os.Bundle
import app.channel3.findFragment
import app.d2p.fragments.D2PFragment
import app.inject.BaseActivity
import app.navigation.NavigationDestination
import app.resources.getString as localizedString
import com.melvero.mca.go.R

class D2PActivity: BaseActivity() {

    private fun findD2pFragment(): D2PFragment? {
        return fragmentBackStackLimit().findFragment(NavigationDestination.D2P) as? D2PFragment
    }

    private fun showD2pFragment() {
        val fragment = findD2pFragment() ?: D2PFragment.create()
        replaceFragment(fragment, NavigationDestination.D2P, toolbarTitle)
    }

    override val isRootActivity = true

    /**
     * Whether downloads are the screen the app stands on: opened without a session (offline), back
     * leaves the app instead of going back.
     */
    fun isInteractionOpen(): Boolean = !hasActiveSession()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateToolbarTitle(localizedString(R.string.menu_d2p))
        showD2pFragment()
    }

    override fun onResume() {
        super.onResume()
        // Queued fragment transactions are run at once on resume only when there is no active
        // session and this is the main screen.
        if (!hasActiveSession() && isMainScreen()) {
            fragmentBackStackLimit().executePendingTransactions()
        }
    }

}
