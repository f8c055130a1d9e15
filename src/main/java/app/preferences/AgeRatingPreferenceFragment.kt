/*
 * Shows a bottom sheet where the user picks an age rating from a list and, when profile blocking
 * is available, flips a blocking switch, then confirms through a PIN dialog. The view model's
 * `uiStateFlow` holds the saved rating and blocking flag. The list and switch hold the unsaved
 * choice. The confirm button is enabled only while the two differ. A PIN result of `Entered`
 * passes the choice to `viewModel.onSave`, and the other results reset the list and switch to the
 * saved values. Outcomes arriving on `eventFlow` become on-screen messages.
 */
package app.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.agerating.AgeRatingAdapter
import app.agerating.AgeRatingAdapter.AgeRatingSelectionListener
import app.format.AgeRatingUtils
import app.pin.initPinDialogStateObserver
import app.preferences.viewmodels.AgeRatingPreferenceViewModel
import app.preferences.viewmodels.PinDialogState
import app.resources.getString as localizedString
import app.security.launchAndCollect
import app.ui.binding.SettingsScreenBinding
import app.ui.grid.BaseBindingBottomSheet
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.gvpclient.model.app.AgeRating
import org.koin.androidx.viewmodel.ext.android.viewModel
import profile.PinAction
import profile.ProfileMenuItem
import util.log.PayTvLog
import com.melvero.mca.go.R

class AgeRatingPreferenceFragment : BaseBindingBottomSheet<SettingsScreenBinding>(),
    AgeRatingSelectionListener {

    /**
     * Supplies the sorted ratings, the saved state, the PIN dialog flow and the save call.
     */
    private val viewModel: AgeRatingPreferenceViewModel by viewModel()

    /**
     * These views are set in `onViewCreated`, and callers use `?.`, so calls made before that do
     * nothing.
     */
    private var adapter: AgeRatingAdapter? = null
    private var ageRatingText: TextView? = null
    private var confirmButton: ButtonLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        PayTvLog.d()
        return onCreateViewBinding(
            SettingsScreenBinding.inflate(layoutInflater),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PayTvLog.d()

        // Built once per view with the view model's sorted ratings and the review flag. This
        // fragment is the selection listener, so list taps arrive in `onAgeRatingSelected`.
        adapter = AgeRatingAdapter(
            viewModel.sortedAgeRatings(),
            scope.get<AgeRatingUtils>().isReviewEnabled(),
            this,
        )
        binding.list.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = this@AgeRatingPreferenceFragment.adapter
            isNestedScrollingEnabled = true
        }

        ageRatingText = binding.preferenceOne
        // `binding.button` is nullable. Without it `confirmButton` stays null and
        // `updateConfirmButton` has no effect.
        confirmButton = binding.button?.apply {
            setPrimaryButton(true)
            setText(localizedString(R.string.user_interface_apply))
            setOnClickListener(::onConfirmClicked)
        }

        initSwitch()
        initViewModelObservers()
    }

    /**
     * Only the label and button state change here. Nothing is saved until the user confirms and
     * enters a PIN.
     */
    override fun onAgeRatingSelected(ageRating: AgeRating) {
        PayTvLog.d()
        ageRatingText?.text = scope.get<AgeRatingUtils>().getRatingLabel(ageRating)
        updateConfirmButton()
    }

    private fun initViewModelObservers() {
        // Every state emission overwrites the list selection and the switch with the saved values,
        // then recomputes the button. Any unsaved choice is dropped when new state arrives.
        launchAndCollect(viewModel.uiStateFlow) {
            PayTvLog.d { "UI State $it" }
            refreshRating()
            updateConfirmButton()
        }
        launchAndCollect(viewModel.eventFlow) { state ->
            PayTvLog.d { "Switch State: $state" }
            when (state) {
                is PinDialogState.SuccessState -> {
                    // The success text follows the saved blocking flag: the profile-blocked
                    // message if it is set, otherwise the parental-control-disabled message.
                    val successMessageId =
                        if (viewModel.uiStateFlow.value.isBlockedProfile) R.string.server_method_error_profile_blocked else R.string.server_method_error_parental_control_disabled
                    showMessageRes(
                        successMessageId,
                        false,
                    )
                }

                is PinDialogState.BlockedState -> {
                    // `blocked` is a nullable Boolean: null gives the generic error, true the
                    // blocked-time error, and false the blocked-attempts error.
                    when {
                        state.blocked == null -> showMessageRes(R.string.server_method_error, true)
                        state.blocked -> showMessageRes(R.string.server_method_error_blocked_time, true)
                        else -> showMessageRes(R.string.server_method_error_blocked_attempts, true)
                    }
                    refreshRating()
                }

                is PinDialogState.ErrorState -> {
                    refreshRating()
                    showMessageRes(R.string.server_method_error, true)
                }

                PinDialogState.HiddenState -> {
                    refreshRating()
                    showMessageRes(R.string.server_method_error_new_pin_error, true)
                }

                is PinDialogState.LoadingState -> {
                    showMessageRes(R.string.server_method_error_parental_control_loading, false)
                }

                PinDialogState.ShownState -> showMessageRes(
                    R.string.server_method_error_new_pin_success,
                    false,
                )
            }
        }
        // Also attaches the shared PIN dialog observer for the `AGE_RATING` menu item.
        this.initPinDialogStateObserver(activity, viewModel, ProfileMenuItem.AGE_RATING)
    }

    private fun onConfirmClicked(view: View) {
        PayTvLog.d()
        // The dialog's outcome comes back through `handlePinResult`.
        viewModel.initPinDialog(::handlePinResult)
    }

    /**
     * Only `Entered` saves, using the current switch value and the adapter's selection. Every
     * other outcome reverts the UI to the saved state, and `Submit` also shows the invalid-PIN
     * error.
     */
    private fun handlePinResult(pinAndNewPinDialogsResult: PinAction) {
        PayTvLog.d { "pinResult $pinAndNewPinDialogsResult" }
        when (pinAndNewPinDialogsResult) {
            PinAction.Cancel -> refreshRating()
            is PinAction.Entered -> viewModel.onSave(
                isBlocked = binding.toggle.isChecked,
                rating = adapter?.getSelectedRating(),
                pin = pinAndNewPinDialogsResult.pin,
            )

            PinAction.Submit -> {
                refreshRating()
                showMessageRes(R.string.server_method_error_invalid_pin, true)
            }

            PinAction.Idle,
            PinAction.Reset,
                -> refreshRating()
        }
    }

    private fun initSwitch() {
        // When blocking is disabled, the footer, `preferenceFour` and the switch are all hidden.
        // The switch still gets its listener, and its checked value still feeds `isSwitchChanged`.
        val isModuleEnabled = viewModel.isProfileBlockingEnabled()
        val visibility = if (isModuleEnabled) View.VISIBLE else View.GONE
        binding.footer.visibility = visibility
        binding.preferenceFour.visibility = visibility
        binding.toggle.visibility = visibility
        // Programmatic changes from `refreshRating` also reach this listener, which keeps the
        // button in sync.
        binding.toggle.setOnCheckedChangeListener { _, _ ->
            PayTvLog.d()
            updateConfirmButton()
        }
    }

    private fun refreshRating() {
        PayTvLog.d()
        val uiState = viewModel.uiStateFlow.value
        // If there is no saved rating, the selection and label are left as they are, but the
        // switch is still reset.
        uiState.userAgeRating?.let { ageRating ->
            adapter?.selectRatingByAge(ageRating.age)
            ageRatingText?.text = scope.get<AgeRatingUtils>().getRatingLabel(ageRating)
        }
        binding.toggle.isChecked = uiState.isBlockedProfile
    }

    private fun updateConfirmButton() {
        PayTvLog.d()
        confirmButton?.apply {
            // For example, with a saved rating of 12 and a selection of 16, the button is enabled.
            // Selecting 12 again with the switch unchanged disables it.
            isEnabled = isSwitchChanged() || isRatingChanged()
        }
    }

    private fun isRatingChanged(): Boolean {
        val userRating = viewModel.uiStateFlow.value.userAgeRating
        // Compared with `!=` (equals). If the adapter is null, the saved rating is compared
        // against null.
        return userRating != adapter?.getSelectedRating()
    }

    private fun isSwitchChanged(): Boolean {
        return viewModel.uiStateFlow.value.isBlockedProfile != binding.toggle.isChecked
    }

    companion object {
        fun newInstance() = AgeRatingPreferenceFragment()
    }
}
