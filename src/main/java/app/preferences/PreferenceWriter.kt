package app.preferences

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Writes a value to the app's default preferences, the file AppPreferences reads.
 */
object PreferenceWriter {

    fun save(context: Context, key: String, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
    }
}
