/*
 * Hosts one SubscriptionFragment under the drawer title, which also serves as toolbar title. It
 * reuses any fragment already held under that tag, so a recreated activity adds no second copy.
 * When the back stack empties, it restores the title and reloads the fragment.
 */
package com.melvero.mca.go.subscriptions.activities

import android.os.Bundle
import com.melvero.mca.go.R
import app.inject.BaseActivity
import com.melvero.mca.go.subscriptions.fragments.SubscriptionFragment

class SubscriptionsActivity : BaseActivity() {

    companion object {
        private val tag = SubscriptionsActivity::class.java.simpleName
    }

    private lateinit var fragment: SubscriptionFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The activity sets its default title before adding the fragment
        setToolbarTitle(getDefaultDrawerTitle())

        // The lookup uses the same tag passed to add below, and a null result means the fragment
        // still has to be added.
        val existing = fragmentManager.findFragmentByTag(getDefaultDrawerTitle()) as? SubscriptionFragment
        fragment = existing ?: SubscriptionFragment()

        if (existing == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.content_fragment, fragment, getDefaultDrawerTitle())
                    .commit()
        }
    }

    override fun onBackStackEmpty() {
        // Update title UI
        setToolbarTitle(getDefaultDrawerTitle())
        fragment.reload()
    }

    override fun isNavigationEnabled(): Boolean {
        return true
    }

}
