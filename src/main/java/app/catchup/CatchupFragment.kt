/*
 * Shows the channels for one channel id as a grid list. The id goes into the fragment arguments
 * and is read back in onCreate, which then starts collecting the view model's catalog state. When
 * channel info is ready, the matching channels go to the grid as a single page, and
 * onContentLoaded shows them or the no-results view. An error state becomes a load failure, and
 * settled scrolls report the visible channel ids to analytics.
 */
package app.catchup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.browse.AnalyticsTracker
import androidx.lifecycle.Lifecycle
import app.analytics2.Breadcrumb
import app.catchup.layout.ChannelContentLayout
import app.catchup.CatchupViewModel
import app.error.GVPClientException
import app.security.launchAndCollect
import app.ui.grid.GridListFragment2
import catalog.CatalogState
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.log.PayTvLog

class CatchupFragment : GridListFragment2<QuadezoChannel>() {

    companion object {
    /**
     * The key "channelId" must match the one read in onCreate.
     */
    fun newInstance(channelId: Long) = CatchupFragment().apply {
        PayTvLog.d()
        arguments = Bundle().apply {
            putLong("channelId", channelId)
        }
    }
    }

    private val viewModel: CatchupViewModel by viewModel()
    /**
     * Stays -1 until onCreate reads the argument; -1 is also the fallback when the key is missing.
     */
    private var channelId: Long = -1L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return createContentView(
                inflater = inflater,
                container = container,
                adapter = ChannelContentLayout(requireContext(), createListConfig()),
                errorMessageResId = R.string.catchup_error_message,
                retryMessageResId = R.string.catchup_retry
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channelId = requireArguments().getLong("channelId", -1)
        // Must run after channelId is read, since the collector compares channels against it and
        // looks them up by it.
        observeCatalog()
        PayTvLog.d()
    }

    private fun observeCatalog() {
        PayTvLog.d()
        launchAndCollect(viewModel.getState(),
            Lifecycle.State.RESUMED,
            { state: CatalogState ->
                when (state) {
                    CatalogState.CHANNELS_INFO_READY -> {
                        refreshAdapter()
                        val channels = mutableListOf<QuadezoChannel>()
                        // The default channel id selects the live channel list; any other id looks
                        // up its catch-up channels, and a null lookup becomes an empty list.
                        channels.addAll(
                            if (channelId == viewModel.getDefaultChannelId()) viewModel.getLiveChannels() else viewModel.getCatchupChannelsById(channelId) ?: listOf()
                        )
                        // The whole list goes out as one page at offset 0, e.g. 12 channels give
                        // onPageLoaded(channels, 0, 12, 12).
                        onPageLoaded(channels, 0, channels.size, channels.size)
                    }
                    CatalogState.ERROR -> onLoadError(GVPClientException("Channels retrieving error"))
                }
            }
        )
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getHeaderTitle(withHeader: Boolean): String {
        throw AbstractMethodError()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onContentLoaded(count: Int, list: List<*>?, hasNextPage: Boolean, addSubscriptionInfoAtBottom: Boolean) {
        // A null or empty list shows the no-results view; otherwise the unchecked cast assumes
        // every element is a QuadezoChannel.
        if (!list.isNullOrEmpty()) {
            showContents(list as List<QuadezoChannel>, hasNextPage)
        } else {
            showNoResults()
        }
    }

    override fun fetchPage() {

    }

    override fun onRetry() {

    }

    override fun onScrollSettled(position: Int, visibleItemsCount: Int) {
        // Skips reporting when the fragment is detached or has no adapter yet; the ids sent are
        // those the adapter returns for the settled position and visible count.
        if (activity != null && getAdapter() != null) {
            AnalyticsTracker.sendScrollChannels(AnalyticsEventType.BROWSE_CATCHUPCHANNEL_SCROLL, position, getAdapter()?.idsInRange(position, visibleItemsCount))
        }
    }

    protected fun createListConfig(): Breadcrumb = Breadcrumb()
}
