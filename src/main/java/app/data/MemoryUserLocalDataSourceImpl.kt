/*
 * Keeps the signed-in user, rights, services, subscriptions and per-type preferences in memory.
 * Each preference carries a write time and is dropped on read once it is older than its type's
 * cache time. saveUser stamps the pin timestamp and may notify a ChannelMapListener looked up
 * through Koin. reset empties the rest through clearAll, clearUser, clearCache and direct clears.
 */
package app.data

import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.model.UserService
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.model.getCacheTime
import app.config2.ChannelMapListener
import app.di2.ChannelFilterModule.channelMapsFilterEnabledQualifier
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.context.GlobalContext

/**
 * Preference reads and writes share one mutex, and saveUser uses another; the other accessors
 * take no lock.
 */
class MemoryUserLocalDataSourceImpl(
    private val getCurrentTimestampMillis: () -> Long,
) : UserSettingsStore {


    private var user: User? = null
    /**
     * Set by saveUser and nulled by clearAll; read only through getPinTimestamp.
     */
    private var cachedTimestamp: Long? = null
    /**
     * Written by setServicesTimestamp, read by getLastUpdateTime and zeroed by clearAll.
     */
    private var timestamp: Long = 0

    private var rights: ArrayList<UserRight>? = null
    private var rightsTimestamp: Long = 0

    private var services: ArrayList<UserService>? = null
    /**
     * Written by setUserTimestamp, read by getUserTimestamp and zeroed by clearCache.
     */
    private var servicesTimestamp: Long = 0

    private val subscriptions = arrayListOf<Subscription>()

    private val localPreferenceLock = Mutex()

    private val userLock = Mutex()

    /**
     * Holds at most one entry per type, because savePreference removes the old one before adding.
     */
    private val preferences = mutableListOf<UserPreference>()
    private val preferenceTimestamps = mutableMapOf<UserPreferenceType, Long>()


    override fun getLastUpdateTime(): Long {
        return timestamp
    }

    /**
     * A type with no stored time counts from 0, so it is usually treated as expired. Example: with
     * a cache time of 60,000, a value saved at 1,000 and read at 61,000 gives an age of 60,000,
     * which is not below the cache time, so the entry is dropped and null is returned.
     */
    override suspend fun getPreference(userPreferenceType: UserPreferenceType): String? {
        return localPreferenceLock.withLock {
            val cachedAt = preferenceTimestamps[userPreferenceType] ?: 0L
            val now = getCurrentTimestampMillis()

            if (now - cachedAt >= userPreferenceType.getCacheTime()) {
                preferences.removeAll { it.type == userPreferenceType }
                preferenceTimestamps.remove(userPreferenceType)
            }

            preferences.firstOrNull { it.type == userPreferenceType }?.preferenceValue
        }
    }

    /**
     * Saving resets the type's age and replaces any earlier value of that type.
     */
    override suspend fun savePreference(userPreference: UserPreference) {
        localPreferenceLock.withLock {
            preferenceTimestamps[userPreference.type] = getCurrentTimestampMillis()
            preferences.removeAll { it.type == userPreference.type }
            preferences.add(userPreference)
        }
    }

    override fun getRights(): List<UserRight>? {
        return rights
    }

    override fun getRightsTimestamp(): Long {
        return rightsTimestamp
    }

    override fun setRights(list: List<UserRight>) {
        // Copied into a new ArrayList, so later changes to the caller's list do not show here.
        rights = ArrayList(list)
    }

    override fun clearCache() {
        servicesTimestamp = 0
    }

    override fun getPinTimestamp(): Long {
        // Before the first saveUser, and after clearAll, this returns the current time.
        return cachedTimestamp ?: getCurrentTimestampMillis()
    }

    /**
     * Does nothing without a user. Matching entries are changed in place, firstUse is set to the
     * opposite of value, and pinStatus gets a new mutable list.
     */
    override fun setPin(value: Boolean, pinType: PinType) {
        user?.run {
            pinStatus = pinStatus.map {
                if (it.type == pinType.value) {
                    it.isEnabled = value
                    it.firstUse = !value
                }
                it
            }.toMutableList()
        }
    }

    override fun setServices(list: List<UserService>) {
        services = ArrayList(list)
    }

    override fun setAge(age: Int) {
        user?.run { this.minimumAgeRating = age }
    }

    /**
     * Leaves rights, services, subscriptions and preferences in place; reset clears those.
     */
    override fun clearAll() {
        user = null
        cachedTimestamp = null
        timestamp = 0
    }

    override fun setServicesTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    override fun setRightsTimestamp(timestamp: Long) {
        this.rightsTimestamp = timestamp
    }

    override fun getServices(): List<UserService>? {
        return services
    }

    override fun setUserTimestamp(timestamp: Long) {
        servicesTimestamp = timestamp
    }

    override fun getUserTimestamp(): Long {
        return servicesTimestamp
    }

    override fun reset() {
        clearAll()
        subscriptions.clear()
        rights = null
        clearUser()
        services = null
        clearCache()
        preferences.clear()
        preferenceTimestamps.clear()
    }

    /**
     * Koin's get throws when no Boolean is defined for the qualifier, while the listener is
     * optional. The listener fires for the first user or for a channelMap not equal to the stored
     * one, and it runs before the new user is stored.
     */
    override suspend fun saveUser(user: User) {
        userLock.withLock {
            val channelMapFilterEnabled =
                GlobalContext.get().get<Boolean>(channelMapsFilterEnabledQualifier)
            if (channelMapFilterEnabled && user != null) {
                if (this.user == null || this.user?.channelMap != user.channelMap) {
                    GlobalContext.get().getOrNull<ChannelMapListener>()?.onChannelMap(user.channelMap)
                }
            }
            this.user = user
            cachedTimestamp = getCurrentTimestampMillis()
        }
    }

    override fun getUser(): User? = user

    override fun clearUser() {
        rightsTimestamp = 0
    }

}
