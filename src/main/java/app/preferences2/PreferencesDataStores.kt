package app.preferences2

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Utility class to access to different preferences DataStores.
 *
 * @property context the context the DataStores are obtained from
 */
class PreferencesDataStores(private val context: Context) {

    /**
     * Each instance owns its own delegates, and DataStore allows only one active store per file
     * name, so keep one PreferencesDataStores per process.
     */
    private val Context.profilePreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
        name = "profile"
    )

    private val Context.userSettingsPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
        name = "userSettings"
    )

    /**
     * The delegate caches its store, so repeated reads return the same one.
     */
    val profileDataStore: DataStore<Preferences> get() = context.profilePreferencesDataStore
    val userSettingsDataStore: DataStore<Preferences> get() = context.userSettingsPreferencesDataStore

    companion object
}
