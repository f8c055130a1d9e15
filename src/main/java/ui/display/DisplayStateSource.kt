package ui.display

import J3.j_2
import Yq.L_2
import android.content.res.Configuration
import android.view.WindowManager

interface DisplayStateSource {

    val displayState: L_2<DisplayState>

    suspend fun updateDisplayState(windowManager: WindowManager, windowLayoutInfo: j_2, configuration: Configuration)

    /**
     * Unlike the other two updates, this one does not suspend.
     */
    fun onConfigurationChanged(configuration: Configuration)

    suspend fun setPipMode(pipMode: Boolean)
}
