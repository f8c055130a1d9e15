/*
 * Keeps consent state (a TC string, an accepted flag and a timestamp) in the user settings
 * DataStore taken from PreferencesDataStores. Each getter reads one key from the first snapshot of
 * the store's data flow, and each setter edits a single key. The store is looked up once, on first
 * use.
 */
package app.preferences2

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.data.UserConsentStore
import kotlinx.coroutines.flow.first

/**
 * Implementation of UserConsentStore using Preferences DataStore.
 *
 * @param preferencesDataStore the dataStores holder whose user settings store keeps the data.
 */
class PreferencesFastConsentsDataSourceImpl(
    preferencesDataStore: PreferencesDataStores
) : UserConsentStore {
    /**
     * The lazy delegate defers reading userSettingsDataStore until the first get or set call.
     */
    private val lazyStore = lazy { preferencesDataStore.userSettingsDataStore }
    private val dataStore get() = lazyStore.value

    override suspend fun getTcString(): String {
        // A TC string that was never saved reads as an empty string.
        return dataStore.data.first()[tcStringKey].orEmpty()
    }

    override suspend fun setTcString(tcString: String) {
        dataStore.edit { it[tcStringKey] = tcString }
    }

    override suspend fun getConsentTimestamp(): Long {
        // Returns 0L when no timestamp is stored, including after clearConsents.
        return dataStore.data.first()[lastNokTimestampKey] ?: 0L
    }

    override suspend fun setAccepted(value: Boolean) {
        dataStore.edit { it[checkFastConsentKey] = value }
    }

    override suspend fun isAccepted(): Boolean {
        return dataStore.data.first()[checkFastConsentKey] ?: false
    }

    override suspend fun setFastConsentsNokTimestamp(lastUCDialogFastConsentsNokTimeStamp: Long) {
        dataStore.edit { it[lastNokTimestampKey] = lastUCDialogFastConsentsNokTimeStamp }
    }

    override suspend fun clearConsents() {
        // Only the timestamp key is removed; the TC string and the accepted flag stay stored.
        dataStore.edit { it.remove(lastNokTimestampKey) }
    }

    companion object {
        val tcStringKey =
            stringPreferencesKey("tc_string")
        val lastNokTimestampKey =
            longPreferencesKey("last_ucdialog_fast_consents_nok_timestamp")
        val checkFastConsentKey =
            booleanPreferencesKey("check_fast_consent")
    }
}
