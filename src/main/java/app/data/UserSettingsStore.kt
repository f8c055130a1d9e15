/*
 * Declares cached user data. The user, services and rights each have setters, and preferences are
 * saved and read per type through suspend calls. Timestamps can be read for the user, rights and
 * PIN, and can be set for the user, rights and services. A separate last update time is also
 * exposed. Four distinct clearing calls are declared, clearUser, clearAll, clearCache and reset,
 * and each implementation defines what it drops.
 */
package app.data

import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.model.UserService
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.type.PinType

interface UserSettingsStore {
    /**
     * Null when the type was never stored or its cache time has passed.
     */
    suspend fun getPreference(userPreferenceType: UserPreferenceType): String?

    suspend fun savePreference(userPreference: UserPreference)

    fun setPin(value: Boolean, pinType: PinType)
    fun setAge(age: Int)

    fun clearUser()
    fun getRightsTimestamp(): Long
    fun getRights(): List<UserRight>?
    fun setServices(list: List<UserService>)
    fun clearAll()

    suspend fun saveUser(user: User)
    fun getUserTimestamp(): Long
    fun getServices(): List<UserService>?

    fun setRights(list: List<UserRight>)

    fun getPinTimestamp(): Long
    fun setServicesTimestamp(timestamp: Long)

    fun getUser(): User?

    fun setRightsTimestamp(timestamp: Long)

    fun setUserTimestamp(timestamp: Long)

    fun getLastUpdateTime(): Long

    fun clearCache()
    fun reset()
}
