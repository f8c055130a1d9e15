package app.login.viewmodel

import androidx.lifecycle.LiveData
import app.format.LiveEvent

/**
 * Implemented by StartupNavigator, so every navigator exposes the stream its observers read.
 */
interface NavigationEventSource {
    /* live data with the navigation events to observe */
    fun navigationEvents(): LiveData<LiveEvent<NavigationEvent>>
}
