/*
 * Shows a bottom sheet for the home zone setting, driven by the view model's uiStateFlow. Each
 * emitted state relabels and rewires the main button, sets the summary text, shows or hides the
 * grace-period footer, and reports errors or a successful update as messages. Confirming the
 * configure dialog asks the view model to update the home zone. During a grace period a countdown
 * timer refreshes the remaining time every minute, and when it finishes it tells the view model
 * the zone is now out; onStop cancels it.
 */
package app.preferences

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import app.alert.AlertHelper
import app.channel3.setVisibleOrGone
import app.format.formatWithArgs
import app.inject.BaseActivity
import app.navigation.NavigationDestination
import app.preferences.viewmodels.HomeZonePreferenceViewModel
import app.preferences.viewmodels.HomeZoneUiState
import app.resources.getString as localizedString
import app.security.launchAndCollect
import app.ui.binding.PreferencesHomeZoneBinding
import app.ui.grid.BaseBindingBottomSheet
import com.melvero.mca.go.common.widgets.textsviews.DecoratorPreferenceTextView
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import location.access.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.log.PayTvLog
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.melvero.mca.go.R

class HomeZonePreferenceFragment : BaseBindingBottomSheet<PreferencesHomeZoneBinding>() {

    companion object {
        fun create(): HomeZonePreferenceFragment {
            return HomeZonePreferenceFragment()
        }
    }

    /**
     * startCountdown cancels the previous timer before replacing it, so only one timer keeps
     * ticking, and onStop cancels it once the fragment stops.
     */
    private var countDownTimer: CountDownTimer? = null
    private val viewModel: HomeZonePreferenceViewModel by viewModel()
    private var dialog: AlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        onCreateViewBinding(PreferencesHomeZoneBinding.inflate(inflater, container, false))

    override fun onPause() {
        super.onPause()
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    override fun onStop() {
        super.onStop()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity as BaseActivity
        binding.apply {
            buttonLayout.setPrimaryButton(true)
            preferenceTwo.setTextColor(activity.resources.getColor(R.color.secondary_text_color, null))
            homeZoneTimeLeftCounterText.setTextColor(activity.resources.getColor(R.color.secondary_grey_text_color, null))
            preferenceTwo.setOnClickListener { onDeleteClick(it) }
        }
        // Each state is rendered first and then checked for errors, so the screen reflects a state
        // before any message for it appears.
        viewLifecycleOwner.launchAndCollect(viewModel.uiStateFlow, Lifecycle.State.CREATED) {
            renderState(it)
            handleResultState(it)
        }
    }

    /**
     * Errors are checked in priority order: a general error wins over the update error. A general
     * error whose throwable or message is null shows nothing, and a state without either flag is
     * only logged.
     */
    private fun handleResultState(resultState: HomeZoneUiState) {
        if (resultState.resultStateError) {
            val throwable = resultState.resultStateException
            if (throwable != null) {
                val message = throwable.message
                if (message != null) {
                    showMessage(message, true)
                }
            }
        } else if (resultState.resultStateErrorUpdate) {
            showMessage(localizedString(R.string.configuration_home_zone_result_error), true)
        } else {
            PayTvLog.d(this.javaClass.simpleName, resultState.toString())
        }
    }

    private fun renderState(state: HomeZoneUiState) {
        PayTvLog.d(this.javaClass.simpleName, this.javaClass.simpleName + " render ui state")
        binding.buttonLayout.apply {
            // While location access is pending the button asks for location access instead of
            // opening the confirm dialog. The listener is replaced on every render so it always
            // matches the latest state.
            if (state.homeZoneLocationAccessPending) {
                setText(R.string.home_zone_allow_location)
                setOnClickListener { onHomeZoneClick(it) }
            } else {
                setText(R.string.configuration_home_zone_configure)
                setOnClickListener { onButtonClick(it) }
            }
            // The button is enabled only with no configuration, outside the zone, or with location
            // access pending. For example, inside the zone or during a grace period it stays
            // disabled unless access is pending.
            isEnabled =
                state.homeZoneNoConfig || state.homeZoneOut || state.homeZoneLocationAccessPending
        }
        // The first matching branch wins, so pending location access overrides every zone status
        // and homeZoneIn is checked before the others. With no flag set the summary is blank.
        binding.preferenceFour.text = when {
            state.homeZoneLocationAccessPending -> {
                if (state.homeZoneNoConfig) {
                    localizedString(R.string.home_zone_allow_location_summary_pending)
                } else {
                    localizedString(R.string.home_zone_allow_location_summary)
                }
            }
            state.homeZoneIn -> localizedString(R.string.home_zone_msg_in)
            state.homeZoneNoConfig -> localizedString(R.string.home_zone_msg_no_config)
            state.homeZoneNoValid -> localizedString(R.string.home_zone_msg_no_location)
            state.homeZoneOut -> localizedString(R.string.home_zone_msg_out)
            state.homeZoneGracePeriodIn -> localizedString(R.string.home_zone_msg_grace_period_in)
            else -> ""
        }
        binding.footerLayout.setVisibleOrGone(state.homeZoneGracePeriodIn)
        // Every state with a grace period restarts the countdown from the state's value, since
        // startCountdown replaces any running timer.
        if (state.homeZoneGracePeriodIn) {
            startCountdown(binding.homeZoneTimeLeftCounterText, state.homeZoneGracePeriodInEndTimeInMillis)
        }
        // The updated message needs both homeZoneIn and homeZoneUpdated, and it shows again for
        // every emitted state that has both flags.
        if (state.homeZoneIn && state.homeZoneUpdated) {
            showMessage(localizedString(R.string.configuration_home_zone_updated), false)
        }
    }

    private fun onHomeZoneClick(view: View?) {
        val activity = activity
        if (activity != null) {
            activity.launch(LocationAccessGoal.HOMEZONE)
        }
    }

    private fun onButtonClick(view: View?) {
        showConfirmDialog()
    }

    private fun onDeleteClick(view: View?) {
        openPreferenceScreen()
    }

    /**
     * limitMoment becomes the timer's millisInFuture, a length in milliseconds counted from
     * start().
     */
    private fun startCountdown(viewCounter: DecoratorPreferenceTextView, limitMoment: Long) {
        countDownTimer?.cancel()
        countDownTimer = HomeZoneCountDownTimer(limitMoment, viewCounter, this).apply {
            start()
        }
    }

    private fun openPreferenceScreen() {
        PayTvLog.d(this.javaClass.simpleName, "Re-setup Home zone")
        val section = localizedString(R.string.home_zone_advanced_configuration_title)
        // Only the first character is title-cased, so "advanced" becomes "Advanced". A title that
        // starts with a character that is not lowercase is left unchanged.
        val capitalized = section.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
        }
        (activity as BaseActivity).showFragmentWithNavigation(SubPreferenceFragment.create(), NavigationDestination.PREFERENCES_SECOND_LEVEL, capitalized)
    }

    /**
     * Does nothing when the fragment has no activity. Confirming routes to onDialogConfirmed,
     * while cancel has no listener.
     */
    private fun showConfirmDialog() {
        val activity = activity
        if (activity != null) {
            AlertHelper.showTextButtonDialogNoIcon(
                activity, localizedString(R.string.configuration_home_zone_alert_title), localizedString(R.string.configuration_home_zone_alert_message), localizedString(R.string.configuration_home_zone_alert_text),
                DialogInterface.OnClickListener { dialog, which -> onDialogConfirmed(dialog, which) },
                localizedString(R.string.gvp_common_cancel).uppercase(Locale.ROOT), null,
                true
            ) { dialog -> onDialogDismissed(dialog) }
        }
    }

    /**
     * The outcome of the update comes back through uiStateFlow and is rendered and checked there.
     */
    private fun onDialogConfirmed(dialog: DialogInterface?, which: Int?) {
        viewModel.onUpdateHomeZone()
    }

    private fun onDialogDismissed(dialog: DialogInterface?) {}

    /**
     * Ticks every minute (1000 * 60 ms) for the given duration and writes the formatted remaining
     * time into the footer counter. It holds the fragment to reach formatTimeLeft and the view
     * model, which it marks as out on finish.
     */
    class HomeZoneCountDownTimer(
        millisInFuture: Long,
        private val viewCounter: DecoratorPreferenceTextView,
        private val fragment: HomeZonePreferenceFragment
    ) : CountDownTimer(millisInFuture, 1000 * 60) {

        override fun onTick(timeLeft: Long) {
            viewCounter.text = fragment.formatTimeLeft(timeLeft)
            PayTvLog.d(fragment.javaClass.simpleName, viewCounter.text.toString())
        }

        override fun onFinish() {
            fragment.viewModel.setHomeZoneOut()
        }
    }

    /**
     * Splits the remaining milliseconds into whole days, hours and minutes, dropping seconds. For
     * example, 90,000,000 ms is 1 day (86,400,000) plus 3,600,000 ms, which is 1 hour and 0
     * minutes, so the days template gets 1, 1, 0. Under a day, 5,400,000 ms gives 1 hour and 30
     * minutes and uses the shorter template.
     */
    private fun formatTimeLeft(timeLeft: Long): String {
        val time = timeLeft
        val days: Long = TimeUnit.MILLISECONDS.toDays(time)
        val millisInDay = time - TimeUnit.DAYS.toMillis(days)
        val hours: Long = TimeUnit.MILLISECONDS.toHours(millisInDay)
        val millisInHour = millisInDay - TimeUnit.HOURS.toMillis(hours)
        val minutes: Long = TimeUnit.MILLISECONDS.toMinutes(millisInHour)
        return if (days >= 1) {
            formatWithArgs(localizedString(R.string.home_zone_msg_grace_period_in_days), days, hours, minutes)
        } else {
            formatWithArgs(localizedString(R.string.home_zone_msg_grace_period), hours, minutes)
        }
    }
}
