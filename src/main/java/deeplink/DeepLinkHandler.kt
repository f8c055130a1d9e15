package deeplink

import android.content.Intent
import android.net.Uri
import app.catalog2.DeepLinkParser
import app.catalog2.DeepLinkingManager
import app.session4.AppPreferences
import com.melvero.mca.go.notifications.TappedNotification

/**
 * Handles, when the home screen comes up, the deep link the app was opened with: the one the
 * screen's intent carries, else the one saved at start. The link is stored for the parser and
 * routed; a link taken from the intent is then cleared from it, so it is routed once.
 */
object DeepLinkHandler {

    /** Whether the last screen shown came from a deep link. */
    var isFromDeepLink = false
        private set

    fun handleIntent(intent: Intent?, launchParams: Uri?) {
        launchParams?.let {
            AppPreferences.setDeepLinkingUri(it.toString())
            intent?.data = null
        }
        isFromDeepLink = !DeepLinkParser.getCurrentUrl().isNullOrEmpty()
        if (isFromDeepLink) {
            DeepLinkingManager.navigateToDeepLinkIfNeeded()
        }
        // A tapped notification's content opens here too, and the home counts as opened from it.
        if (TappedNotification.openIfTapped()) isFromDeepLink = true
    }
}
