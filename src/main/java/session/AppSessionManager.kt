package session

import android.app.Activity
import android.content.Context
import android.net.Uri

/**
 * The app's session as the deep-link handling sees it: set up once at start with the app's token,
 * told when the app comes to the foreground and leaves it, and handed the deep links the app is
 * opened with, which it passes on to the callback given at start.
 */
interface AppSessionManager {

    fun initialize(context: Context, appToken: String, isProduction: Boolean, onDeepLink: (Uri) -> Unit)

    fun handleDeepLink(uri: Uri, activity: Activity)

    fun onResume()

    fun onPause()
}
