/*
 * Keeps app settings in the default SharedPreferences through one singleton, along with boolean
 * flags in named preference files and the GVP configuration through SharedPreferencesConfigStore.
 * Nearly every property goes through getValue and putValue, which take a key and a default and
 * keep no cached copy. Each read therefore goes to the preferences map, and each write is
 * committed with apply(). The defaults given in the getters also stand for "never written".
 */
package app.session4

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.config.GVPConfiguration as GvpConfiguration
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import playback.ErrorInfo
import util.log.PayTvLog

/**
 * JvmStatic members compile to static methods, so Java callers can use them without going through
 * the instance.
 */
object AppPreferences : KoinComponent {
    /** This store, as its callers reach it (`AppPreferences.instance`). */
    val instance: AppPreferences get() = this

    private const val PREFERENCE_ACTIVE_TV_SESSION = "key_tv_session"
    private const val PREFERENCE_CAST_APP_ID = "key_cast_app_id"
    private const val PREFERENCE_LIMIT_QUALITY = "key_limit_quality"
    private const val PREFERENCE_QUALITY_SHOW_ALERT = "key_quality_show_alert"
    /**
     * The context is resolved from Koin on every access, so Koin must be started before any member
     * here is used.
     */
    private val context: Context
        get() = get()

    private fun getDefaultPreferences(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    }

    /**
     * Returns the stored value only when the key exists, and otherwise the given default. The cast
     * to T is unchecked, so a key stored with a type other than the default's fails at the caller,
     * not here. Example: getUserId() with nothing stored gives -1.
     */
    private fun <T> getValue(key: String, defaultValue: T): T {
        PayTvLog.v("get value for $key, default is $defaultValue")
        var value = defaultValue
        with(getDefaultPreferences().all) {
            if (this != null && containsKey(key)) {
                value = this[key] as T
            }
        }
        PayTvLog.v("value for $key is $value")
        return value
    }

    private fun <T> putValue(key: String, defaultValue: T) {
        with(getDefaultPreferences().edit()) {
            // Only Boolean, String, Int and Long are written. A null or any other type matches no
            // branch, so apply() commits an empty edit and the previously stored value stays.
            // Example: setLimitQuality(null) leaves an earlier true in place.
            when (defaultValue) {
                is Boolean -> putBoolean(key, defaultValue)
                is String -> putString(key, defaultValue)
                is Int -> putInt(key, defaultValue)
                is Long -> putLong(key, defaultValue)
            }
            // apply() updates the in-memory map at once and writes to disk in the background, so a
            // following getValue already sees the new value.
            apply()
        }
    }

    /**
     * Each call builds a new SharedPreferencesConfigStore, and no store instance is kept here.
     */
    fun saveGvpConfiguration(gvpConfiguration: GvpConfiguration) {
        SharedPreferencesConfigStore().saveConfiguration(gvpConfiguration)
    }

    fun loadGvpConfiguration(): GvpConfiguration? {
        return SharedPreferencesConfigStore().loadConfiguration()
    }

    @JvmStatic
    fun getBooleanFromFile(filename: String?, prefName: String?, defaultValue: Boolean): Boolean {
        // Reads the named file in private mode instead of the default preferences, and a missing
        // value gives defaultValue.
        val preferences: SharedPreferences? = context.getSharedPreferences(filename, Context.MODE_PRIVATE)
        return preferences?.getBoolean(prefName, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun putBooleanInFile(filename: String?, prefName: String?, value: Boolean) {
        val preferences: SharedPreferences? = context.getSharedPreferences(filename, Context.MODE_PRIVATE)
        if (preferences != null) {
            with(preferences.edit()) {
                putBoolean(prefName, value)
                apply()
            }
        }
    }

    /**
     * Stores an empty string rather than removing the key.
     */
    fun clearUserIdEncrypted() {
        putValue("key_user_id_encrypted", "")
    }

    fun setNotificationClicked(value: Boolean) {
        with(getDefaultPreferences().edit()) {
            putBoolean("notification_clicked", value)
            apply()
        }
    }

    fun getLimitQuality(): Boolean? {
        return getValue(PREFERENCE_LIMIT_QUALITY, null)
    }

    fun setLimitQuality(newValue: Boolean?) {
        putValue(PREFERENCE_LIMIT_QUALITY, newValue)
    }

    fun getQualityShowAlert(): Boolean? {
        return getValue(PREFERENCE_QUALITY_SHOW_ALERT, null)
    }

    fun setQualityShowAlert(newValue: Boolean?) {
        putValue(PREFERENCE_QUALITY_SHOW_ALERT, newValue)
    }

    /**
     * A value of -1 marks an unset user id, and the user type below uses the same default.
     */
    fun getUserId(): Long = getValue("key_user_id", -1L)

    fun setUserId(userId: Long) = putValue("key_user_id", userId)

    fun getUserType(): Int = getValue("key_user_type", -1)

    fun setUserType(userType: Int) = putValue("key_user_type", userType)

    val isBlockedPvrContent: Boolean
        get() = getValue("key_blocked_pvr_content", true)

    fun setBlockedPvrContent(newValue: Boolean) {
        putValue("key_blocked_pvr_content", newValue)
    }

    @JvmStatic
    fun isContentAvailableOnStb() = getValue("key_content_available_on_stb", true)

    @JvmStatic
    fun setContentAvailableOnStb(newValue: Boolean) = putValue("key_content_available_on_stb", newValue)

    internal var isD2pActive: Boolean
        get() = getValue("key_d2p_active", false)
        set(newValue) = putValue("key_d2p_active", newValue)

    internal var isD2pPausedByUser: Boolean
        get() = getValue("key_d2p_paused_by_user", false)
        set(newValue) = putValue("key_d2p_paused_by_user", newValue)

    var d2pSpotlightHost: String?
        @JvmStatic get() = getValue("key_d2p_spotlight_host", null)
        set(host) = putValue("key_d2p_spotlight_host", host)

    /**
     * An unset session reads as an empty string. clearTvSession removes the key, so the getter
     * returns that default again.
     */
    var tvSession: String
        get() = getValue(PREFERENCE_ACTIVE_TV_SESSION, "")
        set(value) = putValue(PREFERENCE_ACTIVE_TV_SESSION, value)

    fun clearTvSession() {
        with(getDefaultPreferences().edit()) {
            remove(PREFERENCE_ACTIVE_TV_SESSION)
            apply()
        }
    }

    fun isPlayerSecure(): Boolean {
        // With nothing stored, playerSecurity falls back to UNTESTED. isPlayerSecure() therefore
        // returns true until setPlayerSecurity stores a code other than SAFE or UNTESTED.
        return playerSecurity in arrayOf(ErrorInfo.SAFE, ErrorInfo.UNTESTED)
    }

    /**
     * The value is kept as the ErrorInfo code and converted back with ErrorInfo.fromCode on each
     * read.
     */
    val playerSecurity: ErrorInfo
        get() = ErrorInfo.fromCode(getValue("key_player_security", ErrorInfo.UNTESTED.code))

    var externalUserId: String
        get() = getValue("key_external_user_id", "")
        set(value) = putValue("key_external_user_id", value)

    // The stored values under the getter names their Kotlin callers use.
    @JvmName("d2pSpotlightHostValue") fun getD2pSpotlightHost(): String? = d2pSpotlightHost
    fun getIsD2pActive(): Boolean = isD2pActive
    @JvmName("externalUserIdValue") fun getExternalUserId(): String = externalUserId

    val castAppId: String?
        get() = getValue(PREFERENCE_CAST_APP_ID, null)

    /**
     * An empty id removes the key, so castAppId then reads null rather than an empty string.
     */
    fun setCastAppId(castId: String) {
        with(getDefaultPreferences().edit()) {
            if (castId.isEmpty()) remove(PREFERENCE_CAST_APP_ID)
            else putString(PREFERENCE_CAST_APP_ID, castId)
            apply()
        }
    }

    // The flag is stored under the external user id itself as key
    fun isExternalUserFlagSet(): Boolean {
        // The default is true, so the flag reads as set until resetExternalUserFlag writes false
        // under the current externalUserId. After externalUserId changes, the flag reads true
        // again for the new id unless that id was reset before.
        return getValue(externalUserId, true)
    }

    /** True until the first sign-in of this external user has been reported (resetExternalUserFlag). */
    fun isFirstAccess(): Boolean = isExternalUserFlagSet()

    fun resetExternalUserFlag() {
        putValue(externalUserId, false)
    }

    fun setPlayerSecurity(errorCause: ErrorInfo) {
        putValue("key_player_security", errorCause.code)
        PayTvLog.v("playerSecurity = $errorCause")
    }

    @JvmStatic
    fun setDeepLinkingUri(deepLinkingUri: String) {
        PayTvLog.v("setDeepLinkingUri - deepLinkingUri = $deepLinkingUri")
        putValue("deep_linking_uri", deepLinkingUri)
    }

    /**
     * A null argument writes nothing and keeps any earlier URI.
     */
    fun setDeepLinkingUriOrNull(newValue: String?) {
        newValue?.let { putValue("deep_linking_uri", it) }
    }

    fun getDeepLinkingUri(): String? {
        val value = getValue("deep_linking_uri", "")
        // An empty stored value and a missing key both come back as null.
        return if (value.isEmpty()) null else value
    }

    @JvmStatic
    var notificationOpensHome: Boolean
        get() = getValue("notification_opens_home", false)
        set(value) = putValue("notification_opens_home", value)

    @JvmStatic
    var lastNotificationId: String?
        get() = getValue("NOTIFICATION.HOME.LAST_ID", null)
        set(newValue) = putValue("NOTIFICATION.HOME.LAST_ID", newValue)

    @JvmStatic
    var calendarPermissions: Boolean
        get() = getValue("calendar_permissions", false)
        set(newValue) = putValue("calendar_permissions", newValue)

    val isDontAskMeAgain: Boolean
        get() = getValue("key_dont_ask_me_again", false)

    fun setDontAskMeAgain() = putValue("key_dont_ask_me_again", true)

    @JvmStatic
    var isOnVodchannelNotification: Boolean
        get() = getValue("on_vodchannel_notification", false)
        set(value) = putValue("on_vodchannel_notification", value)

    /**
     * This value is read-only here, and nothing in this object writes the key.
     */
    val notificationId: Int
        get() = getValue("notificationid", 0)

    var isUnderstoodPushed: Boolean
        get() = getValue("isUnderstoodPushed", false)
        set(value) = putValue("isUnderstoodPushed", value)

    var lastNotificationTimestamp: Long
        get() = getValue("lastNotificationTimestamp", 0L)
        set(value) = putValue("lastNotificationTimestamp", value)

    var riskNotificationCounter: Int
        get() = getValue("riskNotificationCounter", 0)
        set(value) = putValue("riskNotificationCounter", value)

    var isFirstTimeInRisk: Boolean
        get() = getValue("isFirstTimeInRisk", true)
        set(value) = putValue("isFirstTimeInRisk", value)

    var isFirstTimeInWarning: Boolean
        get() = getValue("isFirstTimeInWarning", true)
        set(value) = putValue("isFirstTimeInWarning", value)

    /**
     * Each assignment makes its own edit and apply(), so the five values are not written as one
     * atomic change.
     */
    fun resetSessionDefaults() {
        isFirstTimeInWarning = true
        isUnderstoodPushed = false
        isFirstTimeInRisk = true
        lastNotificationTimestamp = 0L
        riskNotificationCounter = 0
    }
}
