/*
 * A ViewModelProvider factory that builds Send2TVButtonViewModel from the dependencies given at
 * construction, so every view model it creates receives these same collaborators, dispatcher and
 * external scope. Any other requested class is rejected with an exception.
 */
package com.melvero.mca.go.send2tv.ui.button

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfigurator
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.utils.discovering.Send2TVDiscovering
import com.melvero.mca.go.send2tv.utils.error.Send2TVError
import com.melvero.mca.go.send2tv.utils.interfaces.ConfigureUseCase
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVPopups
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairing
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class Send2TVButtonViewModelFactory constructor(
    private val errorPoster: ErrorPoster,
    private val popups: Send2TVPopups,
    private val configureUseCase: ConfigureUseCase,
    private val eventDispatcher: Send2TVEventDispatcher,
    private val send2TVConfigurator: Send2TVConfigurator,
    private val send2TVDiscovering: Send2TVDiscovering,
    private val send2TVError: Send2TVError,
    private val send2TVPairing: Send2TVPairing,
    private val send2TVPair: Send2TVPair,
    private val ioDispatcher: CoroutineDispatcher,
    private val externalScope: CoroutineScope
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts Send2TVButtonViewModel itself or any supertype of it, such as
        // ViewModel, so the unchecked cast to T below cannot fail.
        if (modelClass.isAssignableFrom(Send2TVButtonViewModel::class.java)) {
            return Send2TVButtonViewModel(
                errorPoster,
                popups,
                configureUseCase,
                eventDispatcher,
                send2TVConfigurator,
                send2TVDiscovering,
                send2TVError,
                send2TVPairing,
                send2TVPair,
                ioDispatcher,
                externalScope
            ) as T
        }
        // Reached for any class the check rejects, for example a different ViewModel subclass, so
        // a wrong request fails at creation instead of returning an object of the wrong type.
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
