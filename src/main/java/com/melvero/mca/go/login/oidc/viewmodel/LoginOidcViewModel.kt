package com.melvero.mca.go.login.oidc.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.melvero.mca.go.login.domain.OidcLoginError
import com.melvero.mca.go.login.domain.OidcLoginInProgress
import com.melvero.mca.go.login.domain.OidcLoginManager
import com.melvero.mca.go.login.domain.OidcLoginState
import com.melvero.mca.go.tracking.EventTracker
import com.melvero.mca.go.tracking.events.TrackingAction
import com.melvero.mca.go.tracking.events.TrackingEvent
import com.melvero.mca.go.utils.livedata.LiveDataUtils

/**
 * [ViewModel] para gestionar la configuración asociada al proceso de Login OIDC.
 *
 * @property loginManager gestor de login
 * @constructor Crea una nueva instancia del [LoginOidcViewModel] a partir de su gestor de login.
 */
class LoginOidcViewModel(val loginManager: OidcLoginManager) : ViewModel() {

    private val tag: String = LoginOidcViewModel::class.java.simpleName

    private val mutableState = MutableLiveData<OidcViewState>()

    /** Estado expuesto con la información que modifique el estado de la vista, o un error. */
    val state: LiveData<OidcViewState> = LiveDataUtils.asReadOnly(mutableState)

    /**
     * A single Observer instance is kept so onCleared can detach exactly the one registered in
     * init.
     */
    private val observer = Observer<OidcLoginState> { handleStateChange(it) }

    init {
        EventTracker.track(TrackingEvent(TrackingAction.LOGIN_SCREEN_START))
        LiveDataUtils.observe(loginManager.stateLiveData(), observer)
    }

    override fun onCleared() {
        super.onCleared()
        // removeObserver only detaches the same instance passed to observe; without this, the
        // manager's LiveData keeps referencing this ViewModel after it is cleared.
        loginManager.stateLiveData().removeObserver(observer)
    }

    private fun handleStateChange(state: OidcLoginState?) {
        val logMessage = "[onStateChange]: $state"
        // Null and any other OidcLoginState type leave the exposed state unchanged.
        when (state) {
            is OidcLoginInProgress -> mutableState.value = OidcIdle

            is OidcLoginError -> {
                mutableState.value = OidcErrorState(state.message)
            }
        }
    }
}
