package app.user

import kotlinx.coroutines.CoroutineScope
import app.config.SingleCallback
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.DefaultOBPinNumber
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.model.UserService
import com.melvero.mca.gvpclient.model.UserTimestamps
import com.melvero.mca.gvpclient.model.app.ItemTag
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.model.type.TagType
import androidx.compose.runtime.Composable

/**
 * Contract for the current user's session, pin, preferences, rights and item tags. Most suspend
 * calls report failure on the GVPClientException side of Result rather than through the return
 * type. fetchUser returns a non-null User while getUserForcingUpdate may return null, so pick the
 * one whose null handling fits the caller.
 */
interface UserManager {
    /**
     * Nullable, so every caller must handle the case where no token is available.
     */
    val token: String?

    /**
     * Verifies if user exists
     */
    fun hasUser(): Boolean

    /**
     * User with all data
     * @return User or null
     */
    suspend fun getUser(): User?

    /** The stored user, without a request. */
    fun getCachedUser(): User?

    /**
     * Get user full user data
     * @param checkUserTimestamp whether the user timestamps are checked when getting the data
     * @return User with all user data or null
     */
    suspend fun getUserForcingUpdate(checkUserTimestamp: Boolean = true): User?
    fun clearSession()
    fun invalidateUser()
    fun clearUserCache()
    fun setUserAge(age: Int)
    /**
     * The required flag is set per PinType, so each pin type has to be updated with its own call.
     */
    fun setPinRequired(value: Boolean, pinType: PinType)

    /**
     * Get user rights that user has
     * @return a list of UserRights
     */
    suspend fun getUserRightsOrEmpty(syncEPGIfTimestampChanges: Boolean = true): List<UserRight>

    /**
     * Get the [com.melvero.mca.gvpclient.model.UserTimestamps], with data about all users' data synchronization timestamps.
     * @return a [RepositoryResult] with the UserTimestamps.
     */
    suspend fun fetchUserTimestamps(): RepositoryResult<UserTimestamps>

    /**
     * Authenticate pin code
     * @param pin the pin to validade
     * @param pinType the type of pin
     * @return true when success or client exception
     */
    suspend fun authenticatePin(
        pin: String,
        pinType: PinType
    ): Result<GVPClientException, Boolean>

    /**
     * Reset account pin
     * @param pinType the type of pin
     * @param newPin the new pin
     * @param credentialsToken the credentials token
     */
    suspend fun resetPin(
        pinType: PinType,
        newPin: String,
        credentialsToken: String
    ): Result<GVPClientException, Boolean>

    /**
     * Get the default pin number
     * @param pinType the type of pin
     * @return the default pin number or client exception
     */
    suspend fun getPinNumber(
        pinType: PinType
    ): Result<GVPClientException, DefaultOBPinNumber>

    /**
     * Verify pin
     * @return true when success or client exception
     */
    suspend fun verifyPin(pin: String): Result<GVPClientException, Boolean>

    /**
     * Set pin
     * @param pin the pin to set
     * @param pinType the type of pin do set
     * @return true when success or client exception
     */
    suspend fun setPin(pin: String, pinType: PinType): Result<GVPClientException, Boolean>

    /**
     * Change pin
     * @param pin the current pin
     * @param pinType the type of pin
     * @param newPin the new pin
     * @return true when success or client exception
     */
    suspend fun changePin(
        pin: String,
        pinType: PinType,
        newPin: String
    ): Result<GVPClientException, Boolean>

    /**
     * Get user preferences selecting which preferences you need.
     * @param preferenceNeededList needed preferences arranged in a list.
     * @return list of user preferences
     */
    suspend fun getUserPreferences(
        preferenceNeededList: List<UserPreferenceType>
    ): Result<GVPClientException, List<UserPreference>>

    /**
     * Get a specific user preference from server
     * @param preferenceType the type of preference
     * @param forceRefresh if you want to perform network request instead of getting value from cache
     * @param isGlobal boolean to check if empty answer on cache means you don't care for profile preference and you want global one as well
     * @return an UserPreference or error
     */
    suspend fun getUserPreference(
        preferenceType: UserPreferenceType,
        forceRefresh: Boolean = false,
        isGlobal: Boolean? = null
    ): Result<GVPClientException, UserPreference>

    /**
     * Set a specific user preference
     * @param userPreference the preference to set
     * @param isGlobal if user was set to be global, you must set this param with the correct value to which option are you changing
     * context.
     * @return an Result
     */
    suspend fun setUserPreference(
        userPreference: UserPreference,
        isGlobal: Boolean?
    ): Result<GVPClientException, Boolean>

    /**
     * Get user rights
     * @param syncEPGIfTimestampChanges whether the EPG is synchronized if the timestamp changes
     * @return a UserRightResult
     */
    suspend fun getUserRights(syncEPGIfTimestampChanges: Boolean = true): UserRightResult

    /**
     * Refreshes user rights.
     */
    suspend fun refreshUserRights()

    /**
     * Listens to UserRights changes
     */
    fun addUserRightsListener(listener: SingleCallback<List<UserRight>?>)

    /**
     * Suspend, unlike clearSession, so it can only be called from a coroutine or another suspend
     * function.
     */
    suspend fun reset()

    /**
     * Also suspend, so it must be awaited from a coroutine. The non-suspend clearSession and
     * clearUserCache return without any completion signal.
     */
    suspend fun deleteUserData()

    /**
     * Allows you to query for a specific Tag Type from the user
     * @param itemId the item id you want to query if it as the tag type
     * @param itemType the item type you want to query if it as the tag type
     * @param tagType the tag type you want to query if exists
     * @return a boolean
     */
    suspend fun getItemTag(
        itemId: Long,
        itemType: ItemType,
        tagType: TagType
    ): Result<GVPClientException, Boolean>

    /*
    * Allows to set an user tag for a specific item
    * @param itemId the item id you want to set if it as the tag type
    * @param itemType the item type you want to set if it as the tag type
    * @param tagType the tag type you want to set if exists
    * @param tagValue whether the tag is set
    * */
    suspend fun setItemTag(
        itemId: Long,
        itemType: ItemType,
        tagType: TagType,
        tagValue: Boolean,
        trackId: String?,
        uxReference: String?
    ): Result<GVPClientException, Boolean>

    /**
    * Allows you to get user tagged items for the required tag types (watchlist list example) and for the type of items you want (events or movies example)
    * @param tagTypes the array of tag types you want to filter
    * @param itemTypes the type of item you want to filter the itens user tagged
    * @return a list of itemTags
    * */
    suspend fun getItemTags(
        tagTypes: Array<TagType>?,
        itemTypes: Array<ItemType>?
    ): Result<GVPClientException, List<ItemTag>>

    /*
    * Allows to get the user tagged item ids
    * @param forceRequest whether the request is forced
    * */
    suspend fun getUserItemIds(
        forceRequest: Boolean
    ): Result<GVPClientException, List<String>>

    /**
     * Neither suspend nor returning a value, so this call gives the caller no completion signal or
     * failure result. Use fetchUser or getUserForcingUpdate when the refreshed data is needed
     * afterwards.
     */
    fun refreshUserData()

    /**
     * Get user services
     * @return a list of user services or client exception
     */
    suspend fun getUserServices(): Result<GVPClientException, List<UserService>>


    /**
     * Check if pin is required
     * @return true if required or client exception
     */
    suspend fun checkPinRequired(pinType: PinType, firstUse: Boolean): Result<GVPClientException, Boolean>

    /**
     * Forces the current user to be fetched from the server.
     */
    suspend fun fetchUser(): User

    /**
     * The CoroutineScope is supplied per listener, separately from the listener itself. Keep the
     * same listener instance so it can be passed to removeUserListener later. This callback
     * receives a non-null User, unlike the rights listener, whose list may be null.
     */
    fun addUserListener(listener: SingleCallback<User>, scope: CoroutineScope)
    /**
     * Takes only the listener, so removal relies on passing the instance given to addUserListener.
     */
    fun removeUserListener(listener: SingleCallback<User>)

}
