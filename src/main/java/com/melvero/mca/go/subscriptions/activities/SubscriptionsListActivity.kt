/*
 * Shows the user's subscriptions list in a root activity. Creation records one MY_SUBSCRIPTIONS
 * analytics event through the injected AnalyticsGlobal. The first resume builds a
 * SubscriptionsFragment and shows it under the SUBSCRIPTION_LIST destination. onInitContent then
 * asks that fragment to load its data, so it needs the fragment to exist already.
 */
package com.melvero.mca.go.subscriptions.activities

import android.os.Bundle
import app.analytics2.AnalyticsGlobal
import app.inject.BaseActivity
import app.navigation.NavigationDestination
import analytics2.AnalyticsEventBuilder
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import org.koin.android.ext.android.inject
import subscriptions2.SubscriptionsFragment
import util.log.PayTvLog

class SubscriptionsListActivity : BaseActivity() {

    private val viewModel: AnalyticsGlobal by inject()

    private lateinit var fragment: SubscriptionsFragment

    /**
     * Reads the lateinit fragment, so it throws UninitializedPropertyAccessException if it runs
     * before onResume has created that fragment.
     */
    override fun onInitContent() {
        PayTvLog.d( "SubscriptionsListActivity", "onInitContent" )
        updateToolbarTitle( currentTitle )
        fragment.loadSubscriptions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.track(
            AnalyticsEventBuilder().setEventType(AnalyticsGlobalEventType.MY_SUBSCRIPTIONS).build()
        )
    }

    override fun onResume() {
        super.onResume()

        // Only the first resume of this instance creates and shows the fragment; later resumes
        // keep the one already shown.
        if (!::fragment.isInitialized) {
            updateToolbarTitle(currentTitle)
            fragment = SubscriptionsFragment.newInstance()
            showFragment(fragment, NavigationDestination.SUBSCRIPTION_LIST, currentTitle ?: "")
        }
    }

    override val isRootActivity: Boolean get() {
        return true
    }
}
