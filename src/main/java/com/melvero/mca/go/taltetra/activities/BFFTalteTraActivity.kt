/*
 * Shows one channel's home screen in a single TalteTraFragment. In onCreate the channel is looked
 * up by the ID from the intent extras, then the state is observed, the fragment is opened and a
 * click is tracked, in that order. Section states are only logged. refreshScreen repeats the title
 * update and the click tracking.
 */
package com.melvero.mca.go.taltetra.activities

import android.os.Bundle
import app.inject.BaseActivity
import app.taltetra.TalteTraFragment
import ui.sections.SectionsState
import ui.sections.sections
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import util.log.PayTvLog
import app.navigation.NavigationDestination
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import taltetra.viewmodel.TalteTraActivityViewModel

class BFFTalteTraActivity : BaseActivity() {

    companion object {
        const val CHANNEL_ID = "channelId"
    }

    private var channel: QuadezoChannel? = null
    private val viewModel: TalteTraActivityViewModel by viewModel { parametersOf(this) }

    /**
     * Each refresh tracks the channel click again, besides restoring the title.
     */
    override fun refreshScreen() {
        updateToolbarTitle(channel?.title)
        loadChannel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        PayTvLog.i()
        super.onCreate(savedInstanceState)

        // -1 serves as the "no ID" marker. Missing extras, or a missing key, leave channel null,
        // and the fragment then gets -1 with an empty title.
        intent?.extras?.getLong(CHANNEL_ID, -1L).takeIf { it != -1L }?.let {
            channel = viewModel.getChannelById(it)
        }

        observeUiState()
        openTalteTra()
        loadChannel()
    }

    override fun onResume() {
        PayTvLog.i()
        super.onResume()

        updateToolbarTitle(channel?.title)
    }

    /**
     * Depends on the current channel, which may be null.
     */
    override val isRootActivity: Boolean get() {
        return isSameChannel(channel)
    }

    /**
     * Null and any state other than ShowSections or Loading fall into the error log branch.
     */
    private fun handleUiState(uiState: SectionsState?) {
        when (uiState) {
            is SectionsState.ShowSections -> {
                PayTvLog.d("Showing layout with ${uiState.sections.size} sections")
            }

            is SectionsState.Loading -> {}

            else -> {
                PayTvLog.e("UiError = $uiState")
            }
        }
    }

    private fun openTalteTra(){
        PayTvLog.i("Initial load of screen")
        val talteTraFragment = TalteTraFragment.newInstance(channel?.id ?: -1L)
        openFragment(talteTraFragment, NavigationDestination.CHANNEL_HOME, channel?.title ?: "")

    }
    private fun observeUiState() {
        viewModel.state.observe(this, ::handleUiState)
    }

    /**
     * Does nothing when no channel was resolved.
     */
    private fun loadChannel() {
        channel?.let {
            viewModel.trackChannelClick(it)
        }
    }

}
