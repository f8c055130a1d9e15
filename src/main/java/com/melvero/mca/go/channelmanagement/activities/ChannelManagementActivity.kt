/*
 * Hosts the channel management screen and drives it entirely from a view model. The view model is
 * built from the show-hidden-channels flag in the launching intent, and each ViewState it emits is
 * turned by handleUiState into a fragment, a loading dialog or the sort dialog. The fragments are
 * the visible list, the hidden list and a loading placeholder. Observation starts in onCreate, and
 * the activity opens no screen of its own. Back from the hidden list asks the view model for the
 * visible list, unless the activity was opened straight into hidden channels, in which case it
 * finishes.
 */
package com.melvero.mca.go.channelmanagement.activities

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.inject.BaseActivity
import zenlania.ui.ChannelManagementFragment
import zenlania.ui.HiddenChannelsFragment
import zenlania.ui.LoadingChannelManagementFragment
import zenlania.ui.SortChannelsDialogFragment
import com.melvero.mca.go.R
import channelmanagement.viewmodels.ChannelManagementActivityViewModel
import channelmanagement.viewmodels.ChannelManagementActivityViewModel.ViewState
import com.melvero.mca.gvpclient.model.app.LineUpItem
import app.channel3.findFragment
import util.log.PayTvLog
import app.navigation.NavigationDestination
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.resources.getStringWithParams

class ChannelManagementActivity : BaseActivity() {

    companion object {

        private const val PARAM_SHOW_HIDDEN_CHANNELS = "showHiddenChannels"

        /**
         * Builds launch extras under the same key that the view model factory and onBackPressed
         * read back; a missing key is read as false.
         */
        fun createArguments(showHiddenChannels: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean(PARAM_SHOW_HIDDEN_CHANNELS, showHiddenChannels)
            return bundle
        }
    }

    /**
     * Koin resolves this lazily on first access, passing the intent flag as the view model's
     * parameter, so it must not be touched before the intent is available.
     */
    private val viewModel: ChannelManagementActivityViewModel by viewModel {
        parametersOf(intent.getBooleanExtra(PARAM_SHOW_HIDDEN_CHANNELS, false))
    }
    /**
     * The same channel-management title goes to openFragment for every fragment, including the
     * hidden list; the hidden list's toolbar text comes separately from updateToolbarTitle.
     */
    private val title = getStringWithParams(R.string.channel_management)

    private fun showFragment(channelManagementFragment: Fragment, fragmentNavigation: NavigationDestination) {
        PayTvLog.i()
        PayTvLog.d("data: $channelManagementFragment")

        openFragment(channelManagementFragment, fragmentNavigation, title)

    }

    /**
     * Only ShowVisibleChannels also hides the loading indicator, so a ShowLoading followed by
     * ShowVisibleChannels replaces the placeholder and then clears the indicator.
     */
    private fun handleUiState(uiState: ViewState) {
        PayTvLog.i()
        PayTvLog.d("state: $uiState")
        when (uiState) {
            is ViewState.ShowHiddenChannels -> {
                showHiddenChannelList(uiState.channels)
            }

            ViewState.ShowLoading -> {
                showLoading()
            }

            is ViewState.ShowVisibleChannels -> {
                showChannelList(uiState.channels)
                dismissLoading()
            }

            ViewState.ShowLoadingView -> {
                // The dialog can be cancelled with back but not by touching outside, and finish is
                // passed as its dismiss action.
                showFullscreenLoadingDialog(isCancelable = true, canceledOnTouchOutside = false, onDismissAction = ::finish)

            }
            ViewState.HideLoadingView -> dismissFullscreenLoadingDialog()
            ViewState.ShowResetSortView -> {
                showSortDialog()
            }
        }
    }

    private fun observeUiState() {
        PayTvLog.i()
        viewModel.state.observe(this, ::handleUiState)
    }


    private fun dismissLoading() {
        PayTvLog.i()
        hideLoadingIndicator()
    }

    private fun showChannelList(channels: List<LineUpItem>) {
        PayTvLog.i()
        val channelManagementFragment = ChannelManagementFragment.newInstance(channels)
        updateToolbarTitle(getStringWithParams(R.string.channel_management))
        showFragment(channelManagementFragment, NavigationDestination.CHANNEL_MANAGEMENT)
    }

    private fun showHiddenChannelList(channels: List<LineUpItem>) {
        PayTvLog.i()
        val channelHiddenFragment = HiddenChannelsFragment.newInstance(channels)
        updateToolbarTitle(getStringWithParams(R.string.hidden_channel))
        showFragment(channelHiddenFragment, NavigationDestination.HIDDEN_CHANNEL_MANAGEMENT)
    }

    private fun showLoading() {
        PayTvLog.i()
        val loadingChannelManagement = LoadingChannelManagementFragment.newInstance()
        updateToolbarTitle(getStringWithParams(R.string.channel_management))
        showFragment(loadingChannelManagement, NavigationDestination.LOADING_CHANNEL_MANAGEMENT)
    }

    private fun showSortDialog() {
        PayTvLog.i()

        val fragmentManager = fragmentBackStackLimit()
        val sortChannelsDialogFragment = SortChannelsDialogFragment.newInstance()
        // The tag is the name under which this dialog is registered in the fragment manager.
        sortChannelsDialogFragment.show(fragmentManager!!, "SORT_CHANNEL_INTERSTITIAL_DIALOG")
    }

    /**
     * Example: if the hidden list is visible and the flag is false, the view model is asked for
     * the visible channels. If the flag is true, the activity closes instead. If the hidden
     * fragment is absent or not visible, the default back handling runs.
     */
    override fun onBackPressed() {
        fragmentBackStackLimit().findFragment(NavigationDestination.HIDDEN_CHANNEL_MANAGEMENT)?.let {
            if (it.isVisible) {

                if (getIntent().getBooleanExtra(PARAM_SHOW_HIDDEN_CHANNELS, false)) {
                    finish()
                    return
                }
                viewModel.showVisibleChannels()

            } else {
                super.onBackPressed()
            }
        } ?: super.onBackPressed()
    }

    /**
     * Every screen comes from the states observed here, and nothing is opened directly.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        PayTvLog.i()
        super.onCreate(savedInstanceState)
        observeUiState()
    }

    /**
     * Reported as non-root whatever the intent flag says.
     */
    override val isRootActivity: Boolean get() {
        return false
    }
}
