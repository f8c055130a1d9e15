package app.device

import android.content.Context
import android.os.Build

/**
 * The device's maker and model, and the app's package, as the stream URL macros report them.
 */
class DeviceProperties(context: Context) {
    val manufacturer: String = Build.MANUFACTURER.orEmpty()
    val model: String = Build.MODEL.orEmpty()
    val packageName: String = context.packageName
}
