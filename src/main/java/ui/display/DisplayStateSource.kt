/*
 * Contract for an observable DisplayState: callers read displayState and push new window,
 * configuration or picture-in-picture data through the update methods.
 */
package ui.display

import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.flow.StateFlow
import android.content.res.Configuration
import android.view.WindowManager

interface DisplayStateSource {

    val displayState: StateFlow<DisplayState>

    suspend fun updateDisplayState(windowManager: WindowManager, windowLayoutInfo: WindowLayoutInfo, configuration: Configuration)

    fun onConfigurationChanged(configuration: Configuration)

    suspend fun setPipMode(pipMode: Boolean)
}
