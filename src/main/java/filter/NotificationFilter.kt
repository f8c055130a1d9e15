package filter

import android.content.Context

/**
 * Decides which push messages NotificationService shows: a message already received (the same
 * message id, as a retried delivery brings it again) is filtered out, as is one without data.
 * The ids of the last messages are kept in the app's preferences.
 */
object NotificationFilter {

    private const val PREFERENCES = "notification_filter"
    private const val KEY_IDS = "received_ids"
    private const val KEPT_IDS = 20

    @JvmStatic
    fun isFiltered(context: Context, data: Map<String, String>, messageId: String?, sentTime: Long): Boolean {
        if (data.isEmpty()) return true
        val key = messageId ?: "${sentTime}_${data.hashCode()}"
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val received = preferences.getString(KEY_IDS, "").orEmpty().split('\n').filter { it.isNotEmpty() }
        if (key in received) return true
        preferences.edit().putString(KEY_IDS, (received + key).takeLast(KEPT_IDS).joinToString("\n")).apply()
        return false
    }
}
