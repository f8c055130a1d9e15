/*
 * Lists notification interest areas as checkboxes and lets the user save the selection. Each
 * uiState can show a retry dialog for a loading error, add a checkbox for each interest not yet on
 * screen plus a save button, or show a generic error after a failed save. Checkbox changes update
 * selectedInterests and enable the save button. Saving disables the button and sends the ids to
 * the view model. A separate preference opens the system notification settings for this app.
 */
package app.preferences

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.preference.Preference
import app.alert.AlertHelper
import app.channel3.setPreferenceListener
import app.preferences.viewmodels.NotificationsPreferenceUiState
import app.preferences.viewmodels.NotificationsPreferenceViewModel
import app.resources.getString as localizedString
import app.security.launchAndCollect
import com.melvero.mca.go.common.widgets.preferences.ButtonPreference
import com.melvero.mca.go.common.widgets.textsviews.DecoratorCheckBoxPreference
import com.melvero.mca.gvpclient.model.Interest
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.log.PayTvLog
import com.melvero.mca.go.R

class NotificationsPreferenceFragment : BasePreferenceFragment() {

    companion object {
        fun create() = NotificationsPreferenceFragment()
    }

    private val viewModel: NotificationsPreferenceViewModel by viewModel()
    private var saveButton: ButtonPreference? = null
    /**
     * Ids of the checked interests, which are sent on save. The list is seeded once from the
     * user's saved interests and then changed by each checkbox toggle.
     */
    private val selectedInterests = arrayListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences_notification)
        findPreference<Preference>("key_notifications").setPreferenceListener { onNotificationsPreferenceClick(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each state passes through save, interests and refresh handling in that order.
        launchAndCollect(viewModel.uiState) {
            handleSaveState(it)
            handleInterestsState(it)
            handleRefreshState(it)
        }
    }

    /**
     * The button is created once under key SAVE_BUTTON_KEY and kept in saveButton. If it already
     * exists on the screen it is only made unclickable again. It stays unclickable until a
     * checkbox changes.
     */
    private fun addSaveButton() {
        val existingSaveButton = preferenceScreen.findPreference<ButtonPreference>("SAVE_BUTTON_KEY")
        if (existingSaveButton != null) {
            existingSaveButton.setClickable(false)
        } else {
            saveButton = ButtonPreference(activity).apply {
                key = "SAVE_BUTTON_KEY"
                setTextResId(R.string.notification_save_button)
                setClickListener { onSaveClicked(it) }
                setClickable(false)
                preferenceScreen.addPreference(this)
            }
        }
    }

    private fun onSaveClicked(view: View?) {
        // After this the button stays disabled until a checkbox changes again or a save failure is
        // reported through manageUserInterestError.
        setSaveButtonEnabled(false)
        viewModel.saveUserInterests(selectedInterests.toIntArray())
    }

    private fun setSaveButtonEnabled(enabled: Boolean) {
        saveButton?.setClickable(enabled)
    }

    private fun openNotificationSettings() {
        // Does nothing without an activity. The activity's package name targets the settings page
        // at this app.
        activity?.run {
            val intent = Intent()
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            this@NotificationsPreferenceFragment.startActivity(intent)
        }
    }

    private fun handleRefreshState(state: NotificationsPreferenceUiState) {
        PayTvLog.d(this.javaClass.simpleName, state.toString())
        // A failed save shows a generic error and re-enables the save button so the user can try
        // again.
        if (state.manageUserInterestError) {
            onNotificationsEnabled()
        }
    }

    private fun handleSaveState(state: NotificationsPreferenceUiState) {
        PayTvLog.d(this.javaClass.simpleName, state.toString())
        // A failure loading the areas of interest offers a retry that reloads them.
        if (state.areasInterestsError) {
            showRetryDialog { dialog, which -> onRetryConfirmed(dialog, which) }
        }
    }

    private fun onRetryConfirmed(dialog: DialogInterface?, which: Int?) {
        viewModel.reloadAreasOfInterest()
    }

    private fun handleInterestsState(state: NotificationsPreferenceUiState) {
        PayTvLog.d(this.javaClass.simpleName, state.toString())
        // A user-interests error offers a retry that passes this state's instance interests back
        // to the view model. Otherwise a non-empty interest list is added to the screen.
        if (state.userInterestsError) {
            showRetryDialog { dialog, which -> onConfirmSelected(state, dialog, which) }
        } else if (state.instanceInterests.isNotEmpty()) {
            addInterestPreferences(state.instanceInterests, state.userInterestIds)
        }
    }

    private fun onConfirmSelected(state: NotificationsPreferenceUiState, dialog: DialogInterface?, which: Int?) {
        viewModel.onInstanceInterestsLoaded(state.instanceInterests)
    }

    private fun onNotificationsPreferenceClick(preference: Preference): Boolean {
        openNotificationSettings()
        return false
    }

    private fun addInterestPreferences(instanceInterests: List<Interest>, userInterests: List<Int>) {
        activity?.run {
            // The user's interests are taken into the selection once, as the list is first built (before its save button).
            if (userInterests.isNotEmpty() && saveButton == null) {
                selectedInterests.addAll(userInterests)
            }
            for (interest in instanceInterests) {
                // Interests whose id key is already on the screen are skipped, so repeated states
                // do not add duplicate checkboxes.
                preferenceScreen.findPreference<Preference>(interest.id.toString()) ?: run {
                    DecoratorCheckBoxPreference(this).apply {
                        title = interest.name
                        key = interest.id.toString()
                        // The checked state comes from selectedInterests, which holds unsaved
                        // toggles as well as the saved ids.
                        if (selectedInterests.contains(interest.id)) {
                            isChecked = true
                        }
                        setOnPreferenceChangeListener { preference, newValue ->
                            onInterestChanged(interest, preference, newValue)
                        }
                        preferenceScreen.addPreference(this)
                    }
                }
            }
            addSaveButton()
        }
    }

    private fun onInterestChanged(interest: Interest, preference: Preference, newValue: Any?): Boolean {
        setSaveButtonEnabled(true)
        // A non-Boolean value leaves the selection unchanged but still enables save. Returning
        // true lets the checkbox take the new value.
        if (newValue is Boolean) {
            if (newValue) {
                selectedInterests.add(interest.id)
            } else {
                selectedInterests.remove(interest.id)
            }
        }
        return true
    }

    private fun onNotificationsEnabled() {
        // Also enables the save button again so the selection can be resent.
        AlertHelper.showGenericError(activity)
        setSaveButtonEnabled(true)
    }

    /**
     * Retry runs the given listener, while cancel only closes the dialog.
     */
    private fun showRetryDialog(retryListener: DialogInterface.OnClickListener) {
        activity?.run {
            AlertHelper.showTwoButtonDialog(
                this, localizedString(R.string.error_getting_title), localizedString(R.string.error_getting_areas_interests),
                R.string.retry, retryListener,
                R.string.gvp_common_cancel, null,
                true, null
            )
        }
    }
}
