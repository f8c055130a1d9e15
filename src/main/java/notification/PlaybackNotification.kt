package notification

import android.app.NotificationManager
import android.content.Context
import app.security.ContextHolder

/**
 * The notification that shows what the player plays while the app is in the background.
 */
object PlaybackNotification {

    const val NOTIFICATION_ID = 1001

    /**
     * Removes the notification, if it is showing.
     */
    fun dismiss() {
        val context = ContextHolder.getInstance().get<Context>()
        context.getSystemService(NotificationManager::class.java)?.cancel(NOTIFICATION_ID)
    }
}
