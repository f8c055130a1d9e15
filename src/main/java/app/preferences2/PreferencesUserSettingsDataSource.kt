/*
 * Stores the auto-play and Dolby settings as ConsentStatus integer codes in the user-settings
 * DataStore, which is looked up on first use. Setters store ConsentStatus.value through
 * writeUserSetting. Observers pass the raw Int through ConsentStatus.fromValue, and
 * readUserSetting takes the first value of that same flow. clearAutoPlay clears every key in the
 * store, so it resets the Dolby setting as well.
 */
package app.preferences2

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import app.consent6.ConsentStatus
import app.data.AutoPlayStore
import app.logging.GvpClientLogger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class PreferencesUserSettingsDataSource(preferencesDataStore: PreferencesDataStores) : AutoPlayStore {
    private val lazyDataStore = lazy { resolveDataStore(preferencesDataStore) }

    private val dataStore by lazyDataStore

    override suspend fun clearAutoPlay() {
        GvpClientLogger.d("Clearing auto play")
        // clear() removes all keys in this store, including dolbyEnabledKey.
        dataStore.edit { it.clear() }
    }

    /**
     * Nothing filters out repeats, so this can emit the same status again when the other setting
     * changes.
     */
    override fun observeDolbyEnabled(): kotlinx.coroutines.flow.Flow<ConsentStatus> = userSettingFlow(dolbyEnabledKey)

    override fun observeAutoPlay(): kotlinx.coroutines.flow.Flow<ConsentStatus> = userSettingFlow(autoPlayKey)

    override suspend fun setAutoPlay(autoPlay: ConsentStatus) {
        writeUserSetting(autoPlayKey, autoPlay)
    }

    override suspend fun getAutoPlay(): ConsentStatus {
        return readUserSetting(autoPlayKey)
    }

    override suspend fun setDolbyEnabled(dolbyEnabled: ConsentStatus) {
        writeUserSetting(dolbyEnabledKey, dolbyEnabled)
    }

    private fun resolveDataStore(store: PreferencesDataStores): DataStore<Preferences> {
        return store.userSettingsDataStore
    }

    /**
     * preferences[key] is null when the setting was never written, and fromValue is given that
     * null to choose the result.
     */
    private fun userSettingFlow(key: Preferences.Key<Int>): kotlinx.coroutines.flow.Flow<ConsentStatus> =
        dataStore.data.map { preferences -> ConsentStatus.fromValue(preferences[key]) }

    /**
     * Uses the same mapping as the observers, so a read and an observed value always agree.
     */
    private suspend fun readUserSetting(key: Preferences.Key<Int>): ConsentStatus = userSettingFlow(key).first()

    private suspend fun writeUserSetting(
        key: Preferences.Key<Int>,
        userSetting: ConsentStatus,
    ) {
        // fromValue must map this stored value back to the same status for a later read to match.
        dataStore.edit { it[key] = userSetting.value }
    }

    companion object {
        // UserSetting related
        private val autoPlayKey = intPreferencesKey("user_setting_home_autoplay")
        private val dolbyEnabledKey = intPreferencesKey("user_setting_dolby_enabled")
    }
}
