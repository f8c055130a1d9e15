package storage

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * The app's stored key-values, as the version migrations (app/storage/migrations) change them:
 * [preferences], the app's own (the default file, where AppPreferences keeps them), and [settings],
 * those read by the consent SDK (IABTCF_* keys, which the TCF spec places in the default file too).
 */
class StorageHolder(context: Context) {

    val preferences = Store(PreferenceManager.getDefaultSharedPreferences(context.applicationContext))

    val settings = preferences

    class Store(private val shared: SharedPreferences) {

        fun remove(key: String) = shared.edit().remove(key).apply()

        fun putInt(key: String, value: Int) = shared.edit().putInt(key, value).apply()
    }
}
