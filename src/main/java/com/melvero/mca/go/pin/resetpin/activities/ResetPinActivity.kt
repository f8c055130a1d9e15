package com.melvero.mca.go.pin.resetpin.activities

import android.os.Bundle
import app.di.ResetPinModule
import app.inject.BaseActivity
import app.login.oidc.LoginOidcFragment
import app.navigation.NavigationDestination
import app.resources.getStringWithParams
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.type.PinType
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pin.PinEvent
import pin.reset.ResetPinViewModel
import ui.settings.AccountFragment
import ui.settings.SettingsFragment
import util.log.PayTvLog

/**
 * Resets a forgotten PIN of the kind in the PIN_TYPE extra. ResetPinViewModel picks the route (by
 * mail, by user and password, by the OIDC login, or the call centre); this screen shows the step.
 */
class ResetPinActivity : BaseActivity() {

    private val viewModel: ResetPinViewModel by viewModel(qualifier = ResetPinModule.viewModelQualifier) {
        parametersOf(intent.getIntExtra("PIN_TYPE", PinType.UNKNOWN.value))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.resultLiveData.observe(this) { handleEvent(it) }
    }

    private fun handleEvent(event: PinEvent) {
        PayTvLog.d("ResetPinActivity", "event: $event")
        when (event) {
            PinEvent.ResetPinByCredentials -> showFragment(
                AccountFragment.create(),
                NavigationDestination.MY_ACCOUNT,
                getStringWithParams(R.string.msg_menu_account)
            )
            PinEvent.ResetPinByUserPassword -> showFragmentWithNavigation(
                SettingsFragment.create(),
                NavigationDestination.MY_ACCOUNT_PREFERENCES,
                getStringWithParams(R.string.panel_member_settings)
            )
            is PinEvent.SecondPartitionChanged -> showFragmentWithNavigation(
                LoginOidcFragment.newInstance(true, event.isSecondPartitionEnabled),
                NavigationDestination.LOGIN_OIDC,
                ""
            )
            PinEvent.ChangePinByCallCenter -> showAlertDialog(R.string.TitleAlertDialog, R.string.pin_recovery_call_center) { _, _ -> finish() }
            PinEvent.ResetPinByMailError -> showAlertDialog(R.string.TitleAlertDialog, R.string.reseting_pin_error) { _, _ -> finish() }
            PinEvent.ResetPinByMailSuccess -> finish()
            // Errors and the received token are shown by the form through the view model's state.
            else -> Unit
        }
    }
}
