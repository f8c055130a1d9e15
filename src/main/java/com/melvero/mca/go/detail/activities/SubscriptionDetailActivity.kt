/*
 * Opens a non-root screen that sets the localized entertainment title and then adds a
 * SubscriptionDetailFragment, passing it the whole intent extras Bundle.
 */
package com.melvero.mca.go.detail.activities

import android.os.Bundle
import app.detail2.SubscriptionDetailFragment
import app.inject.BaseActivity
import app.resources.getString as localizedString
import com.melvero.mca.go.R

class SubscriptionDetailActivity : BaseActivity() {

    companion object {
    }

    override val isRootActivity = false

    private val screenTitle: String
        get() {
            return localizedString(R.string.menu_entertainment)
        }

    private fun launchFromIntent() {
        val bundle = intent?.extras

        bundle?.let {
            // Skipped when there are no extras. The id passed with the transaction is the "id"
            // long extra, which is 0 when absent.
            createFragmentTransaction(SubscriptionDetailFragment.newInstance(bundle),
                    bundle.getLong("id"), screenTitle,
                    "SUBSCRIPTION_DETAIL")
        }
    }

    override fun setupToolbar() {
        updateToolbarTitle(screenTitle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateToolbarTitle(screenTitle)
        launchFromIntent()
    }
}
