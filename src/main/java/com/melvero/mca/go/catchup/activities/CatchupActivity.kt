/*
 * Shows the catch-up screen for one channel, whose id comes from the launching intent. The
 * activity subscribes to the view-model's catalog state. Once channel info is ready, it looks the
 * channel up by id, sets the toolbar title and shows a CatchupFragment for it. Each resume sends a
 * global catch-up analytics event plus a browse event tagged with the view-model's gateway name.
 */
package com.melvero.mca.go.catchup.activities

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import app.analytics2.AnalyticsGlobal
import app.inject.BaseActivity
import catalog.CatalogState
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import analytics2.AnalyticsEventBuilder
import app.security.launchAndCollect
import app.catchup.CatchupFragment
import util.log.PayTvLog
import app.navigation.NavigationDestination
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import analytics.browse.AnalyticsTracker
import app.catchup.CatchupViewModel

class CatchupActivity : BaseActivity(), KoinComponent {

    companion object {}

    private val analyticsTracker: AnalyticsGlobal by inject()
    private val catchupViewModel: CatchupViewModel by viewModel()

    private var channelTitle: String? = null
    /**
     * A value of -1 means no channel id was passed, and lookups then use -1.
     */
    private var channelId: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get extras
        intent?.extras?.let {
            // A missing extra keeps the -1 default.
            channelId = it.getLong("channelId", -1L)
            val logger = PayTvLog
        }

        // Register to view-model events
        observeCatalog()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen sends both events again.
        sendEvents()
    }

    /**
     * Before channel info arrives the title is still null.
     */
    override fun refreshToolbar() {
        // Update the toolbar with the current channel title
        updateToolbarTitle(channelTitle)
    }

    /**
     * Root status depends on whether the channel currently resolved for channelId counts as the
     * same channel.
     */
    override val isRootActivity get() = isSameChannel(getCurrentChannel())

    /**
     * The title is stored so refreshToolbar can reapply it later, and a null title gives the
     * fragment an empty string.
     */
    private fun handleChannel(channel: QuadezoChannel) {
        channelTitle = channel.title
        updateToolbarTitle(channelTitle)
        showFragment(
            CatchupFragment.newInstance(channel.id),
            NavigationDestination.CATCHUP,
            channelTitle.orEmpty(),
        )
    }

    private fun observeCatalog() {
        launchAndCollect(
            catchupViewModel.getCatalogState(),
            Lifecycle.State.RESUMED,
        ) { state ->
            when (state) {
                // If no channel matches channelId, nothing is shown.
                CatalogState.CHANNELS_INFO_READY -> {
                    getCurrentChannel()?.let { channel -> handleChannel(channel) }
                }
                // Errors leave the screen as it is, with no fragment and a null title.
                CatalogState.ERROR -> { /* ignore */ }
            }
        }
    }

    private fun sendEvents() {
        analyticsTracker.track(AnalyticsEventBuilder().setEventType(AnalyticsGlobalEventType.CATCHUP).build())

        AnalyticsTracker.sendCatchupRoot(
            catchupViewModel.getGatewayName(),
            AnalyticsEventType.BROWSE_CATCHUPCHANNEL_ACCESS
        )
    }

    /**
     * This is looked up again on every call rather than cached.
     */
    fun getCurrentChannel() = catchupViewModel.getChannel(channelId)
}
