package app.format

import android.content.Context

/**
 * Reads the device's advertising id through a client that needs the app's context.
 */
abstract class ContextBasedFetcher(protected val context: Context) {
    abstract suspend fun getAdvertisingId(): String
}
