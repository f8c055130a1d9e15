/*
 * Shows a panic-mode cover holding the current live schedule and a play button, driven by
 * PanicModeViewModel. onViewCreated sizes the cover, then collects uiState to bind the channel and
 * schedule and to show errors, and collects events to go home or show an unknown-error alert.
 * Tapping the title calls goToHome; the resulting GoToHome event passes the profile selector and
 * the update flag from newInstance to the host activity. Every resume sets ExternalBrowser active
 * again.
 */
package panicmode2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.alert.AlertHelper
import app.channel3.setSizeAndRelayout
import app.security.launchAndCollect
import app.ui.binding.EditorialCoverBinding
import app.ui.grid.BaseBindingFragment
import app.update.UpdateCallback
import app.util.DeviceUtils
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import navigation.ExternalBrowser
import org.koin.androidx.viewmodel.ext.android.viewModel
import panicmode.PanicModeViewModel

class PanicModeFragment : BaseBindingFragment<EditorialCoverBinding>() {
    private val viewModel: PanicModeViewModel by viewModel()

    private val coverLayout get() = binding?.coverLayout
    private val actionButton get() = binding?.buttonLayout
    private val titleView get() = binding?.textView1

    fun setActive() {
        ExternalBrowser.setActive(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return onCreateViewBinding(EditorialCoverBinding.inflate(layoutInflater))
    }

    override fun onResume() {
        super.onResume()
        setActive()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView?.setOnClickListener { viewModel.goToHome() }
        actionButton?.setPresetTextAndIcon()
        // Cover height follows a 1.78 (about 16:9) aspect ratio
        val coverHeight = (computeCoverWidth().div(1.78)).toInt()
        // For example, a 1080 px screen when not on first launch gives a width of 907 and a height
        // of 907 / 1.78 = 509, truncated.
        coverLayout?.setSizeAndRelayout(computeCoverWidth(), coverHeight)

        viewLifecycleOwner.launchAndCollect(viewModel.uiState) { state ->
            if (state.liveChannel != null && state.liveSchedule != null) {
                onChannelChanged(state.liveChannel, state.liveSchedule)
            }
            state.error?.let { errMsg ->
                AlertHelper.showErrorMessageWithAction(requireActivity(), errMsg)
                // Clearing the error stops the same alert from appearing again when the state is
                // re-emitted or collected again.
                viewModel.resetError()
            }
        }

        viewLifecycleOwner.launchAndCollect(viewModel.events) { event ->
            when (event) {
                PanicModeViewModel.ViewEvent.Idle -> {}
                is PanicModeViewModel.ViewEvent.GoToHome -> onProfileSelected(event.profileSelector)
                PanicModeViewModel.ViewEvent.Dismiss -> AlertHelper.showErrorMessage(requireActivity(), R.string.error_unknown)
            }
        }
    }

    private fun computeCoverWidth(): Int {
        val screenWidth = DeviceUtils.getScreenWidth(activity)
        // With a 1080 px screen this yields 540 on first launch or 907 otherwise, because toInt
        // truncates.
        val widthPercent = if (isFirstLaunch) 0.5 else 0.84
        return (screenWidth * widthPercent).toInt()
    }

    private fun onChannelChanged(channel: LiveChannel, schedule: LiveSchedule) {
        val coverWidth = computeCoverWidth()

        coverLayout?.bindSchedule(schedule, coverWidth)
        // Replacing the listener on each change makes play use the latest channel and schedule.
        actionButton?.setOnClickListener {
            viewModel.play(channel, schedule)
        }
    }

    private fun onProfileSelected(profileSelector: ProfileSelector?) {
        // Defaults to false when the fragment has no arguments.
        val newUpdateAvailable = arguments?.getBoolean(EXTRA_NEW_UPDATE_AVAILABLE) ?: false
        val currentActivity = activity
        // Nothing happens if the activity is detached or finishing; otherwise the host activity
        // must implement UpdateCallback for the cast to succeed.
        if (currentActivity != null && !currentActivity.isFinishing) {
            (activity as UpdateCallback).showVersionUpdate(newUpdateAvailable, profileSelector)
        }
    }

    companion object {
        private const val EXTRA_NEW_UPDATE_AVAILABLE = "extra_new_update_available"

        @JvmStatic
        fun newInstance(newVersionAvailable: Boolean): PanicModeFragment =
            PanicModeFragment().apply {
                arguments = Bundle().also {
                    it.putBoolean(EXTRA_NEW_UPDATE_AVAILABLE, newVersionAvailable)
                }
            }
    }
}
