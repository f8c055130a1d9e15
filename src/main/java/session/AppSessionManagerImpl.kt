package session

import android.app.Activity
import android.content.Context
import android.net.Uri
import util.log.PayTvLog

/**
 * Keeps the deep-link callback given at start and whether the app is in the foreground. A deep
 * link that arrives before the callback is set is kept and handed over when it is set.
 */
class AppSessionManagerImpl : AppSessionManager {

    private var appToken: String? = null
    private var isProduction = false
    private var onDeepLink: ((Uri) -> Unit)? = null
    private var pendingDeepLink: Uri? = null

    var isInForeground = false
        private set

    override fun initialize(context: Context, appToken: String, isProduction: Boolean, onDeepLink: (Uri) -> Unit) {
        PayTvLog.d("AppSessionManager initialize (production: $isProduction)")
        this.appToken = appToken
        this.isProduction = isProduction
        this.onDeepLink = onDeepLink
        pendingDeepLink?.let {
            pendingDeepLink = null
            onDeepLink(it)
        }
    }

    override fun handleDeepLink(uri: Uri, activity: Activity) {
        PayTvLog.d("AppSessionManager deep link $uri from ${activity.javaClass.simpleName}")
        onDeepLink?.invoke(uri) ?: run { pendingDeepLink = uri }
    }

    override fun onResume() {
        isInForeground = true
    }

    override fun onPause() {
        isInForeground = false
    }
}
