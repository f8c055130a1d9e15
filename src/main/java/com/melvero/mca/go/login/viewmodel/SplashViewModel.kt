/*
 * Drives the splash screen through a sequence of SplashState values. Init first asks for
 * permissions. startInitialisation then observes the initialisation source, and its
 * InitialisationIdle state calls checkPayTv, which either runs auto-login when credentials are
 * stored or goes straight to navigation. Both navigation states carry whether auto-login ended in
 * AutoLoginDone, and isLoginEnabled picks between automatic and manual navigation.
 */
package com.melvero.mca.go.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import android.os.Build
import com.melvero.mca.go.common.config.PayTVConfiguration
import com.melvero.mca.go.login.domain.AutoLoginDone
import com.melvero.mca.go.login.domain.AutoLoginSource
import com.melvero.mca.go.login.domain.AutoLoginState
import com.melvero.mca.go.login.domain.InitialisationFlag
import com.melvero.mca.go.login.domain.InitialisationGeoBlocked
import com.melvero.mca.go.login.domain.InitialisationIdle
import com.melvero.mca.go.login.domain.InitialisationMessage
import com.melvero.mca.go.login.domain.InitialisationNoNetwork
import com.melvero.mca.go.login.domain.InitialisationSource
import com.melvero.mca.go.login.domain.InitialisationState
import com.melvero.mca.go.utils.livedata.LiveDataUtils

/**
 * View model de la pantalla de splash.
 */
class SplashViewModel(
    private val initialisationSource: InitialisationSource,
    private val autoLoginSource: AutoLoginSource
) : ViewModel() {

    companion object {
        private val tag = SplashViewModel::class.java.simpleName

        /**
         * A null state or an unlisted type changes nothing; InitialisationIdle is the step that
         * moves on to the credential check.
         */
        private fun handleInitialisationState(model: SplashViewModel, state: InitialisationState?) {
            val logMessage = "Status: $state"
            when (state) {
                is InitialisationMessage -> {
                    model.mutableState.value = SplashStatusMessage(state.code, state.text)
                }

                is InitialisationIdle -> model.checkPayTv()

                is InitialisationFlag -> {
                    val success = state.success
                    val successMessage = "[showSuccess] $success"
                    // SplashSuccess is set only when the flag is true; false gives SplashFailure.
                    model.mutableState.value = if (success) SplashSuccess else SplashFailure
                }

                is InitialisationNoNetwork -> model.mutableState.value = SplashNoNetwork

                is InitialisationGeoBlocked -> model.mutableState.value = SplashGeoBlocked
            }
        }

        private fun handleAutoLoginState(model: SplashViewModel, state: AutoLoginState?) {
            val logMessage = "Status: $state"
            if (PayTVConfiguration.getInstance().isLoginEnabled) {
                // postValue can be called off the main thread and delivers the value later. Only a
                // state equal to AutoLoginDone gives true, so null or any other state gives false.
                // For example, any non-done state with login enabled yields
                // SplashAutoNavigation(false).
                model.mutableState.postValue(SplashAutoNavigation(state == AutoLoginDone))
            } else {
                model.mutableState.postValue(SplashManualNavigation(state == AutoLoginDone))
            }
        }
    }

    private val mutableState = MutableLiveData<SplashState>()

    /** Estado expuesto con la información que modifique el estado de la vista. */
    val state: LiveData<SplashState> = LiveDataUtils.asReadOnly(mutableState)

    private val initialisationObserver = Observer<InitialisationState> { handleInitialisationState(this, it) }
    private val autoLoginObserver = Observer<AutoLoginState> { handleAutoLoginState(this, it) }

    init {
        // The first state is the permission request: WRITE_EXTERNAL_STORAGE always, plus
        // READ_PHONE_STATE on API 28 (P) or lower. So an API 29 device gets one permission and an
        // API 28 device gets two.
        mutableState.value = SplashPermissions(mutableListOf("android.permission.WRITE_EXTERNAL_STORAGE").apply {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                add("android.permission.READ_PHONE_STATE")
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        removeObservers()
    }

    /**
     * Also callable before onCleared. Removing an observer that was never added, such as the
     * auto-login one when checkPayTv never ran, does nothing.
     */
    fun removeObservers() {
        initialisationSource.stateLiveData().removeObserver(initialisationObserver)
        autoLoginSource.stateLiveData().removeObserver(autoLoginObserver)
    }

    fun showWaiting() {
        mutableState.value = SplashWaiting
    }

    /**
     * Lanza el proceso de inicialización desde la fuente de datos.
     */
    fun startInitialisation() {
        mutableState.value = SplashInProgress
        // The observer is attached before start() so that states emitted once the source starts
        // reach handleInitialisationState.
        initialisationSource.let {
            LiveDataUtils.observe(it.stateLiveData(), initialisationObserver)
            it.start()
        }
    }

    fun checkPayTv() {
        // SplashInProgress stays until auto-login reports back. Without stored credentials no
        // auto-login runs, and navigation is posted with false.
        if (PayTVConfiguration.hasStoredCredentials()) {
            mutableState.value = SplashInProgress
            autoLoginSource.let {
                LiveDataUtils.observe(it.stateLiveData(), autoLoginObserver)
                it.start()
            }
        } else {
            if (PayTVConfiguration.getInstance().isLoginEnabled) {
                mutableState.postValue(SplashAutoNavigation(false))
            } else {
                mutableState.postValue(SplashManualNavigation(false))
            }
        }
    }
}
