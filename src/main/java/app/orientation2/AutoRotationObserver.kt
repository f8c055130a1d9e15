/*
 * Watches the system auto-rotate setting and mirrors it into a shared boolean state flow each time
 * the content observer fires.
 */
package app.orientation2

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent

internal class AutoRotationObserver(
    private val context: Context,
    private val orientationActive: MutableStateFlow<Boolean>
) : ContentObserver(Handler()), KoinComponent {
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val rotationEnable = Settings.System.getInt(
            context.contentResolver,
            Settings.System.ACCELEROMETER_ROTATION
        )
        // The setting holds 1 when auto-rotate is on; any other value maps to false.
        val isOrientationActive = rotationEnable == 1
        // Writes only on an actual change, leaving the flow untouched when the value already
        // matches.
        if (orientationActive.value != isOrientationActive) {
            orientationActive.value = isOrientationActive
        }
    }
}
