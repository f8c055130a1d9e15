/*
 * Keeps one profile in a Preferences DataStore and reads it back. The store is fetched from
 * PreferencesDataStores the first time it is used. saveProfile writes every field in one edit and
 * stores 0, an empty string or false in place of nulls. loadProfile reads the current snapshot and
 * rebuilds a Profile, or returns null when no id is stored. clearProfile empties the whole store.
 */
package app.preferences2

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.data.ProfileDataStore
import app.logging.GvpClientLogger
import com.melvero.mca.gvpclient.model.app.Avatar
import com.melvero.mca.gvpclient.model.app.Profile
import kotlinx.coroutines.flow.first

class PreferencesProfileDataSource(preferencesDataStore: PreferencesDataStores) : ProfileDataStore {
    /**
     * The store is looked up only on first access, so building this class does not touch
     * PreferencesDataStores.
     */
    private val lazyDataStore = lazy { resolveDataStore(preferencesDataStore) }

    private val dataStore by lazyDataStore

    override suspend fun clearProfile() {
        dataStore.edit { it.clear() }
    }

    override suspend fun saveProfile(profile: Profile) {
        dataStore.edit {
            it[profileIsMainKey] = profile.isMainProfile
            it[profileNameKey] = profile.name
            // A null id is written as 0, so once any profile has been saved, loadProfile returns a
            // profile (id 0 here) rather than null.
            it[profileIdKey] = profile.id ?: 0L
            // Both avatar keys are always written, so a profile saved without an avatar reloads
            // with an Avatar whose pid and url are empty strings.
            it[avatarUrlKey] = profile.avatar?.avatarUrl ?: ""
            it[avatarPidKey] = profile.avatar?.pid ?: ""
            it[profileIsBlockedKey] = profile.isBlocked ?: false
        }
    }

    /**
     * first() takes one snapshot and completes, so later edits are not seen by this call.
     */
    override suspend fun loadProfile(): Profile? = dataStore.data.first().toProfile().also {
        GvpClientLogger.d("Loaded profile: $it")
    }

    private fun resolveDataStore(store: PreferencesDataStores): DataStore<Preferences> {
        return store.profileDataStore
    }

    // No stored id means no profile has been saved
    private fun Preferences.toProfile(): Profile? {
        val id = this[profileIdKey] ?: return null

        val profileIsMain = this[profileIsMainKey] ?: false
        val name = this[profileNameKey] ?: ""
        val avatarUrl = this[avatarUrlKey]
        val avatarPid = this[avatarPidKey]
        val isBlocked = this[profileIsBlockedKey] ?: false

        return Profile(
            id = id,
            name = name,
            avatar =
                if (avatarPid != null && avatarUrl != null) {
                    // An Avatar is built only when both pid and url keys are present.
                    Avatar(avatarPid, avatarUrl)
                } else {
                    null
                },
            isBlocked = isBlocked,
            isMainProfile = profileIsMain,
        )
    }

    companion object {
        // Profile related
        val profileIsMainKey = booleanPreferencesKey("profile_is_main")
        val profileNameKey = stringPreferencesKey("profile_name")
        /**
         * These strings are the stored key names, so renaming one leaves values saved under the
         * old name unread.
         */
        val profileIdKey = longPreferencesKey("profile_id")

        val avatarUrlKey = stringPreferencesKey("profile_avatar_url")
        val avatarPidKey = stringPreferencesKey("profile_avatar_pid")

        val profileIsBlockedKey = booleanPreferencesKey("profile_is_blocked")
    }
}
