/*
 * Turns the states of four login-related sources into a single LiveData of LoginState for the
 * login view. In init, one observer per source is created, each forwarding to a companion handler
 * together with this model; the login-configuration observer is attached at once, while the
 * initialisation observer is attached only in startInitialisation. Handlers and public actions
 * write mutableState with setValue, so they must run on the main thread, and each write replaces
 * the previous state. onCleared detaches the observers, drops the sources and resets the state to
 * null.
 */
package com.melvero.mca.go.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.melvero.mca.go.analytics.core.Analytics
import com.melvero.mca.go.common.config.PayTVConfiguration
import com.melvero.mca.go.login.domain.InAppRegisterMessage
import com.melvero.mca.go.login.domain.InAppRegisterState
import com.melvero.mca.go.login.domain.InAppRegisterWeb
import com.melvero.mca.go.login.domain.InitialisationFlag
import com.melvero.mca.go.login.domain.InitialisationGeoBlocked
import com.melvero.mca.go.login.domain.InitialisationIdle
import com.melvero.mca.go.login.domain.InitialisationMessage
import com.melvero.mca.go.login.domain.InitialisationNoNetwork
import com.melvero.mca.go.login.domain.InitialisationSource
import com.melvero.mca.go.login.domain.InitialisationState
import com.melvero.mca.go.login.domain.LoginConfigurationGeoBlocked
import com.melvero.mca.go.login.domain.LoginConfigurationMessage
import com.melvero.mca.go.login.domain.LoginConfigurationNoNetwork
import com.melvero.mca.go.login.domain.LoginConfigurationPassword
import com.melvero.mca.go.login.domain.LoginConfigurationProgress
import com.melvero.mca.go.login.domain.LoginConfigurationResource
import com.melvero.mca.go.login.domain.LoginConfigurationState
import com.melvero.mca.go.login.domain.LoginConfigurationUsername
import com.melvero.mca.go.login.domain.LoginController
import com.melvero.mca.go.login.domain.LoginManager
import com.melvero.mca.go.login.domain.RecoverPasswordErrorDialog
import com.melvero.mca.go.login.domain.RecoverPasswordFlowState
import com.melvero.mca.go.login.domain.RecoverPasswordMessage
import com.melvero.mca.go.login.domain.RecoverPasswordSource
import com.melvero.mca.go.tracking.EventTracker
import com.melvero.mca.go.tracking.events.TrackingAction
import com.melvero.mca.go.tracking.events.TrackingEvent
import com.melvero.mca.go.utils.livedata.LiveDataUtils

/**
 * [ViewModel] para gestionar la configuración asociada al proceso de Login, incluyendo la gestión
 * del autologin y del auto registro in-app.
 *
 * @constructor Crea una nueva instancia del [LoginViewModel] a partir de sus fuentes de datos y
 *   controladores.
 * @property recoverPasswordSource fuente de datos del proceso de recuperar contraseña
 * @property loginController gestor del proceso de login
 * @property initialisationSource fuente de datos de la inicialización de las pantallas de login
 * @property loginManager gestor del proceso de registro en la plataforma
 * @param autoLogin iniciar login automático
 */
class LoginViewModel(
    var recoverPasswordSource: RecoverPasswordSource?,
    var loginController: LoginController?,
    private var initialisationSource: InitialisationSource?,
    var loginManager: LoginManager?,
    autoLogin: Boolean
) : ViewModel() {

    /**
     * Handlers live in the companion and receive the model explicitly, and the observers built in
     * init pass this. A null state, or a type with no branch, leaves the state untouched.
     */
    companion object {
        private val tag = LoginViewModel::class.java.simpleName

        /** Inicializa los analytics. */
        fun initAnalytics() {
            Analytics.initialise()
        }

        private fun handleLoginConfigurationState(
            model: LoginViewModel,
            state: LoginConfigurationState?
        ) {
            val logMessage = "[handleLoginConfigurationState]: $state"
            when (state) {
                is LoginConfigurationMessage -> model.showMessage(state.code, state.text)

                is LoginConfigurationResource -> {
                    val code = state.code
                    val type = state.type
                    // The URL is stored even when no state is emitted, so openExternalUrl can
                    // still publish it later.
                    model.externalUrl = state.url
                    // While userName is null, no ResourceErrorState is emitted and the view sees
                    // no change.
                    model.userName?.let { name ->
                        model.mutableState.value = ResourceErrorState(code, type, name)
                    }
                }

                is LoginConfigurationUsername -> {
                    val username = state.username
                    model.mutableState.value = UsernameErrorState(username)
                }

                is LoginConfigurationPassword -> {
                    val password = state.password
                    model.mutableState.value = PasswordErrorState(password)
                }

                is LoginConfigurationProgress -> {
                    model.setProgressVisible(state.visible)
                }

                // These two are matched by equality rather than by a type check.
                LoginConfigurationNoNetwork -> model.showNoNetwork()
                LoginConfigurationGeoBlocked -> model.showGeoBlocked()
            }
        }

        private fun handleRecoverPasswordState(
            model: LoginViewModel,
            state: RecoverPasswordFlowState?
        ) {
            val logMessage = "[handleRecoverPasswordState]: $state"
            when (state) {
                is RecoverPasswordErrorDialog -> {
                    val code = state.code
                    val string = state.text
                    model.mutableState.value = ErrorDialogState(code, string)
                }

                is RecoverPasswordMessage -> model.showMessage(state.code, state.text)
            }
        }

        private fun handleInitialisationState(model: LoginViewModel, state: InitialisationState?) {
            val logMessage = "[handleInitialisationState]: $state"
            // Initialisation messages are shown with notify true. InitialisationFlag maps success
            // onto progress visibility, so true shows the progress and false hides it.
            when (state) {
                is InitialisationMessage -> model.showMessage(state.code, state.text, true)
                is InitialisationIdle -> model.setIdle()
                is InitialisationFlag -> model.setProgressVisible(state.success)
                is InitialisationNoNetwork -> model.showNoNetwork()
                is InitialisationGeoBlocked -> model.showGeoBlocked()
            }
        }

        private fun handleInAppRegisterState(model: LoginViewModel, state: InAppRegisterState?) {
            val logMessage = "[handleInAppRegisterState]: $state"
            // In-app register messages use notify false, unlike initialisation messages; the web
            // case hands its action and URL to the view.
            when (state) {
                is InAppRegisterMessage -> model.showMessage(state.code, state.text, false)

                is InAppRegisterWeb -> {
                    val action = state.action
                    val url = state.url
                    model.mutableState.value = RegistrationWebState(action, url)
                }
            }
        }
    }

    /**
     * The type is nullable so that onCleared can reset it to null, which means observers of state
     * must accept a null value.
     */
    private val mutableState = MutableLiveData<LoginState?>()

    /** Estado expuesto con la información que modifique el estado de la vista. */
    val state: LiveData<LoginState?> = LiveDataUtils.asReadOnly(mutableState)

    /**
     * Each observer is built in init and set to null in onCleared once it has been detached from
     * its source. recoverPasswordObserver and inAppRegisterObserver are public vars, so onCleared
     * removes whatever they hold at that moment.
     */
    private var loginConfigObserver: Observer<LoginConfigurationState>?
    var recoverPasswordObserver: Observer<RecoverPasswordFlowState>?
    private var initialisationObserver: Observer<InitialisationState>?
    var inAppRegisterObserver: Observer<InAppRegisterState>?

    private var externalUrl: String? = null
    /**
     * Read by the resource branch of handleLoginConfigurationState, which emits nothing while this
     * is null.
     */
    var userName: String? = null
    var isActive = false

    init {
        loginConfigObserver = Observer<LoginConfigurationState> { handleLoginConfigurationState(this, it) }
        recoverPasswordObserver = Observer<RecoverPasswordFlowState> { handleRecoverPasswordState(this, it) }
        initialisationObserver = Observer<InitialisationState> { handleInitialisationState(this, it) }
        inAppRegisterObserver = Observer<InAppRegisterState> { handleInAppRegisterState(this, it) }
        // Nos aseguramos al entrar que la view está en el estado inicial.
        setIdle()
        EventTracker.track(TrackingEvent(TrackingAction.LOGIN_SCREEN_START))
        // Auto-login needs both the constructor flag and stored credentials, and the pages must
        // then be non-null and non-empty. LoginStrings replaces the LoginIdle just set, so a view
        // that starts observing later sees only LoginStrings. For example, with autoLogin true but
        // an empty pages list, the state stays LoginIdle.
        if (autoLogin && PayTVConfiguration.hasStoredCredentials()) {
            PayTVConfiguration.getInstance().timeProvider?.pages?.let {
                if (it.isNotEmpty()) {
                    mutableState.value = LoginStrings(it)
                }
            }
        }
        // Only the login-configuration source is observed from construction; the initialisation
        // observer waits for startInitialisation.
        loginConfigObserver?.let {
            LiveDataUtils.observe(loginController?.stateLiveData(), it)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Each observer is removed before its source is set to null, because once the source is
        // null its LiveData can no longer be reached to detach the observer.
        loginConfigObserver?.let { loginController?.stateLiveData()?.removeObserver(it) }
        loginController = null
        loginConfigObserver = null
        recoverPasswordObserver?.let { recoverPasswordSource?.stateLiveData()?.removeObserver(it) }
        recoverPasswordSource = null
        recoverPasswordObserver = null
        initialisationObserver?.let { initialisationSource?.stateLiveData()?.removeObserver(it) }
        initialisationSource = null
        initialisationObserver = null
        inAppRegisterObserver?.let { loginManager?.stateLiveData()?.removeObserver(it) }
        loginManager = null
        inAppRegisterObserver = null
        // Setting null last clears the held value, so a later observer of state does not receive
        // an old state.
        mutableState.value = null
    }

    /** Abre la url externa */
    fun openExternalUrl() {
        // Emits only if a resource state has stored a URL; otherwise the call does nothing.
        externalUrl?.let { url ->
            mutableState.value = ExternalUrlState(url)
        }
    }

    /** Lanza la acción my TV */
    fun showMyTv() {
        mutableState.value = MyTvNavigationState
    }

    /**
     * Called from init and on InitialisationIdle to put the view back in its starting state.
     */
    private fun setIdle() {
        mutableState.value = LoginIdle
    }

    /** Permite lanzar un proceso de inicialización. */
    fun startInitialisation() {
        // LoginInProgressState is shown even when initialisationSource is null; in that case
        // nothing is started and nothing later replaces this state.
        mutableState.value = LoginInProgressState
        initialisationSource?.let {
            // Attaching the observer before start() means the states the source emits after
            // starting reach handleInitialisationState.
            initialisationObserver?.let { observer ->
                LiveDataUtils.observe(it.stateLiveData(), observer)
            }
            it.start()
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        mutableState.value = if (visible) ProgressVisibleState else ProgressHiddenState
    }

    private fun showNoNetwork() {
        mutableState.value = NoNetworkState
    }

    private fun showGeoBlocked() {
        mutableState.value = GeoBlockedState
    }

    /**
     * The two-argument form is used for login-configuration and recover-password messages. The
     * three-argument form passes notify explicitly: true for initialisation and false for in-app
     * register.
     */
    private fun showMessage(code: Int, string: String) {
        mutableState.value = MessageState(code, string)
    }

    private fun showMessage(code: Int, string: String, notify: Boolean) {
        mutableState.value = MessageState(code, string, notify)
    }
}
