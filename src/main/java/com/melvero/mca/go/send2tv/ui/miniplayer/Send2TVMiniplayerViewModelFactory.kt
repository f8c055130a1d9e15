/*
 * Creates Send2TVMiniPlayerViewModel instances for a ViewModelProvider, passing on the five
 * dependencies the factory was built with. Only that one class is supported, and any other request
 * fails.
 */
package com.melvero.mca.go.send2tv.ui.miniplayer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvero.mca.go.send2tv.api.playerState.Send2TVPlayerState
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVPopups
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class Send2TVMiniplayerViewModelFactory(
    private val popups: Send2TVPopups,
    private val eventDispatcher: Send2TVEventDispatcher,
    private val playerState: Send2TVPlayerState,
    private val ioDispatcher: CoroutineDispatcher,
    private val externalScope: CoroutineScope,
) : ViewModelProvider.Factory {
    /**
     * The cast to T cannot be checked at runtime because of type erasure, so the isAssignableFrom
     * test below is what keeps it valid.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This also accepts a request for a supertype, such as ViewModel itself, because the
        // created instance satisfies it.
        if (modelClass.isAssignableFrom(Send2TVMiniPlayerViewModel::class.java)) {
            return Send2TVMiniPlayerViewModel(
                popups,
                eventDispatcher,
                playerState,
                ioDispatcher,
                externalScope,
            ) as T
        }
        // Any other requested class ends here, so the provider fails instead of returning an
        // object of the wrong type.
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
