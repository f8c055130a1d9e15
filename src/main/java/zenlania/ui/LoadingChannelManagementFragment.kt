/*
 * Shows a reload panel for channel management and turns the loading view model's states into calls
 * on the activity-scoped channel management view model. A click on the button switches to the
 * loading look and asks the loading view model for favorite channels. The observed state then
 * hands the visible and hidden line-up to the shared view model, shows the content area again on
 * error, or hides it while loading. The loading indicator is owned by the shared view model, so
 * every branch shows or hides it there.
 */
package zenlania.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.channel3.makeGone
import app.channel3.makeVisible
import app.ui.binding.FrameBinding
import app.ui.grid.BaseBindingFragment
import channelmanagement.viewmodels.ChannelManagementActivityViewModel as ChannelManagementViewModel
import channelmanagement.viewmodels.LoadingChannelManagementFragmentViewModel
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.gvpclient.model.app.LineUpItem
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.log.PayTvLog

class LoadingChannelManagementFragment : BaseBindingFragment<FrameBinding>() {
    companion object {
        fun newInstance(): LoadingChannelManagementFragment {
            return LoadingChannelManagementFragment()
        }
    }

    private val loadingViewModel: LoadingChannelManagementFragmentViewModel by viewModel()

    /**
     * Scoped to the activity through Koin, so line-up and loading calls reach the instance held by
     * the hosting activity rather than one owned by this fragment.
     */
    private val channelViewModel: ChannelManagementViewModel by activityViewModel()

    /**
     * Read through the current binding on every access, so they follow a recreated view and are
     * null while no binding exists.
     */
    private val innerBinding get() = binding?.overlay
    private val containerView get() = innerBinding?.content
    private val actionButton get() = innerBinding?.button

    private fun onActionClick(v: View) {
        // Switches to the loading look at once, before the view model reports any state.
        showLoading()
        loadingViewModel.getFavoriteChannels()
    }

    private fun showLineUp(
        visibleChannels: List<LineUpItem>,
        hiddenChannels: List<LineUpItem>
    ) {
        PayTvLog.d { "showLineUp:" }
        channelViewModel.hideLoading()
        channelViewModel.setLineUp(visibleChannels, hiddenChannels)
    }

    private fun showError() {
        PayTvLog.d { "onError:" }
        channelViewModel.hideLoading()
        // Shows the content area again, which showLoading hid with makeGone.
        containerView.makeVisible()
    }

    private fun showLoading() {
        PayTvLog.d { "showLoading:" }
        channelViewModel.showLoadingView()
        containerView.makeGone()
    }

    private fun updateUI(it: LoadingChannelManagementFragmentViewModel.UiState) {
        PayTvLog.d { "getState:$it" }
        when (it) {
            is LoadingChannelManagementFragmentViewModel.UiState.PopulateChannels -> {
                showLineUp(it.visibleChannels, it.hiddenChannels)
            }
            is LoadingChannelManagementFragmentViewModel.UiState.Error -> {
                showError()
            }
            // Matched by value rather than with is, so Loading is compared as a single instance.
            LoadingChannelManagementFragmentViewModel.UiState.Loading -> {
                showLoading()
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        PayTvLog.d { "onCreateView:" }
        val binding = FrameBinding.inflate(layoutInflater)
        return onCreateViewBinding(binding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PayTvLog.d { "onViewCreated:" }
        actionButton?.setText(com.melvero.mca.go.R.string.settings_setup_reload)
        actionButton?.setOnClickListener { v -> onActionClick(v) }
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed, when the
        // binding-based getters would return null.
        loadingViewModel.state.observe(viewLifecycleOwner) { updateUI(it) }
    }
}
