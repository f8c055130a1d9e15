/*
 * Reads device identity from platform APIs and services resolved through Koin. deviceId is
 * computed once and cached in private shared preferences, and later reads return the stored value.
 * The identifier is either the Android ID alone or a composite of IMEI, Android ID and serial. In
 * the composite, unreadable or invalid parts are replaced by a fixed placeholder or a random
 * value. The remaining properties read Build fields on each access.
 */
package app.breadcrumb.model

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import app.device.detect
import app.device.toDeviceType
import app.permission.PermissionHandler
import app.util.DeviceUtils
import com.melvero.mca.gvpclient.model.type.DeviceType
import java.util.UUID
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class DeviceInfoImpl : DeviceInfo, KoinComponent {

    companion object {
        /**
         * Values that isValidId rejects; readImei and readSerial return the first two as their
         * fallbacks.
         */
        private val invalidIds = arrayOf(
            "000000000000000",
            "unknown",
            "8f20eee588c8d7d2",
            "9774d56d682e549c"
        )
    }

    @SuppressLint("MissingPermission")
    private fun readImei() : String {
        // Only attempted on telephony devices with phone-state permission below Android 10; any
        // exception or null id yields the zero fallback.
        val isPhone = DeviceUtils.isTelephonyEnabled()

        return if (isPhone && getKoin().get<PermissionHandler>().hasPhoneStatePermission() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    val telephoneManager = get<TelephonyManager>()
                    telephoneManager.deviceId ?: "000000000000000"
                } catch (e: Exception) {
                    "000000000000000"
                }
            } else "000000000000000"
    }

    @SuppressLint("MissingPermission")
    private fun readSerial() : String {
        val isPhone = DeviceUtils.isTelephonyEnabled()

        return if (isPhone && get<PermissionHandler>().hasPhoneStatePermission() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            try {
                // getSerial is used from Android 9 onward, and the older SERIAL field before that.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    android.os.Build.getSerial()
                } else android.os.Build.SERIAL
            } catch (e: Exception) {
                "unknown"
            }
        } else {
            "unknown"
        }
    }

    /**
     * Null, empty, or any id contained in an invalid entry (ignoring case) is rejected, so
     * "Unknown" and "unknown" both fail.
     */
    private fun isValidId(id: String?): Boolean {
        if (id === null || id.isEmpty()) {
            return false
        }

        for (invalidId in invalidIds) {
            if (invalidId.contains(id, true)) {
                return false
            }
        }

        return true
    }

    override val deviceId : String
        get() {
            val imei = readImei()
            val serial = readSerial()

            val ctx = get<Context>()

            val sharedPreferences = ctx.getSharedPreferences("gvp.xml", Context.MODE_PRIVATE)

            // A stored value ends the lookup, so the identifier stays the same across calls unless
            // the preferences are cleared.
            val deviceId = sharedPreferences.getString("did", "")

            if (!deviceId.isNullOrEmpty()) {
                return deviceId
            }

            val androidId = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)

            // Above Android 9 a valid Android ID is used alone. Otherwise, for example, an invalid
            // IMEI and serial give the zero placeholder, the Android ID and a random UUID joined
            // by hyphens.
            val finalId =
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && isValidId(androidId)) {
                    // just android id
                    androidId
                } else {
                    // composed from IMEI, Android ID and serial, with random fallbacks
                    val imei = if (isValidId(imei)) { imei } else "000000000000000"
                    val androidId = if (isValidId(androidId)) { androidId } else UUID.randomUUID().toString()
                    val serial = if (isValidId(serial)) { serial } else UUID.randomUUID().toString()

                    "$imei-$androidId-$serial"
                }

            // apply writes asynchronously, and the value is returned without waiting for the
            // write.
            sharedPreferences.edit()
                .putString("did", finalId)
                .apply()

            return finalId
        }

    override val manufacturer : String
        get() = Build.MANUFACTURER

    override val brand : String
        get() = Build.BRAND

    override val isTablet : Boolean
        get() = DeviceUtils.isTablet()

    override val sdkVersion : Int
        get() = Build.VERSION.SDK_INT

    override val buildFingerprint : String
        get() = "$brand-${Build.PRODUCT}-${Build.VERSION.RELEASE}-${Build.ID}-${Build.VERSION.INCREMENTAL}"

    override val deviceType : DeviceType
        get() = detect().toDeviceType()

    /**
     * Produces the same string as buildFingerprint, since brand also reads Build.BRAND.
     */
    override val model : String
        get() = "${Build.BRAND}-${Build.PRODUCT}-${Build.VERSION.RELEASE}-${Build.ID}-${Build.VERSION.INCREMENTAL}"

    override val version : String
        get() = "25.07.100"
}
