package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Patterns
import app.channel3.isTablet
import app.security.ContextHolder
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * Facts about the device and its screen, and small helpers that need the application context.
 * PayTVApplication calls [init] at start; the members without a context argument read the
 * context given there.
 */
@SuppressLint("StaticFieldLeak")
object DeviceUtils {

    private const val PREFERENCES = "device_utils"
    private const val KEY_LAUNCHED = "launched"
    private const val HMS_CORE_PACKAGE = "com.huawei.hwid"
    private const val GMS_PACKAGE = "com.google.android.gms"

    private var context: Context? = null

    /** The context given to [init], or before that the one the app's Koin holds. */
    private val appContext: Context
        get() = context ?: ContextHolder.getInstance().get()

    private var firstLaunch = false

    /**
     * Keeps the application context, and records that the app has been launched: [isFirstLaunch]
     * is true only in the process that ran first after installation (or after clearing data).
     */
    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
        val preferences = appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        firstLaunch = !preferences.getBoolean(KEY_LAUNCHED, false)
        if (firstLaunch) preferences.edit().putBoolean(KEY_LAUNCHED, true).apply()
    }

    @JvmStatic
    fun isFirstLaunch(): Boolean = firstLaunch

    /** Smallest width of 600 dp or more, as the sw600dp resource qualifier (Context.isTablet in UiExtensions). */
    @JvmStatic
    fun isTablet(): Boolean = appContext.isTablet()

    /** A tablet-sized device that can change its size: a foldable, one with a hinge sensor. */
    @JvmStatic
    fun isDynamicTablet(): Boolean = appContext.packageManager.hasSystemFeature("android.hardware.sensor.hinge_angle")

    /** The layouts use flexbox (rather than a grid) for button rows on tablets. */
    @JvmStatic
    fun supportsFlexbox(): Boolean = isTablet()

    /** Extra-large screen layout (at least 720x960 dp). */
    @JvmStatic
    fun isLargeScreenDevice(): Boolean =
        (appContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_XLARGE

    @JvmStatic
    fun isLargeDevice(): Boolean = isLargeScreenDevice()

    /** The user's auto-rotate setting is on. */
    @JvmStatic
    fun isTabletRotationEnabled(): Boolean =
        Settings.System.getInt(appContext.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1

    @JvmStatic
    fun isAndroid10OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun getAndroid10OrLater(): Boolean = isAndroid10OrLater()

    @JvmStatic
    fun isTelephonyEnabled(): Boolean =
        appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)

    @JvmStatic
    fun isDebugEnabled(): Boolean = (appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** Huawei Mobile Services present and Google Play services absent. */
    @JvmStatic
    val isHms: Boolean
        get() = isInstalled(HMS_CORE_PACKAGE) && !isInstalled(GMS_PACKAGE)

    private fun isInstalled(packageName: String): Boolean = try {
        appContext.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    // region Screen sizes, in pixels

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = (context ?: appContext).resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = (context ?: appContext).resources.displayMetrics.heightPixels

    @JvmStatic
    fun screenWidth(context: Context?): Int = getScreenWidth(context)

    @JvmStatic
    fun screenHeight(context: Context?): Int = getScreenHeight(context)

    @JvmStatic
    fun getDisplayWidth(context: Context?): Int = getScreenWidth(context)

    @JvmStatic
    fun getWidth(activity: Activity): Int = getScreenWidth(activity)

    @JvmStatic
    fun getSmallestScreen(context: Context): Int = minOf(getScreenWidth(context), getScreenHeight(context))

    @JvmStatic
    fun getLargestScreen(context: Context): Int = maxOf(getScreenWidth(context), getScreenHeight(context))

    @JvmStatic
    fun percentageOf(value: Int, percentage: Double): Int = (value * percentage).toInt()

    @JvmStatic
    fun getDimension(context: Context?, dimenRes: Int): Int =
        (context ?: appContext).resources.getDimensionPixelSize(dimenRes)

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = systemDimension(context ?: appContext, "status_bar_height")

    @JvmStatic
    fun getNavBarHeight(context: Context?): Int = systemDimension(context ?: appContext, "navigation_bar_height")

    /** Height of the navigation bar, the space a bottom view leaves free on Android 10 and older. */
    @JvmStatic
    fun h(context: Context?): Int = getNavBarHeight(context)

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    private fun systemDimension(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    // endregion

    // region App icon

    @JvmStatic
    fun getAppIconRes(context: Context): Int = context.applicationInfo.icon

    @JvmStatic
    fun getAppIcon(context: Context): Drawable = context.packageManager.getApplicationIcon(context.applicationInfo)

    // endregion

    // region URLs and strings

    @JvmStatic
    fun urlPattern(): Pattern = Patterns.WEB_URL

    @JvmStatic
    fun getUrlPattern(): Pattern = Patterns.WEB_URL

    @JvmStatic
    fun isValidUrl(url: String?): Boolean = !url.isNullOrEmpty() && Patterns.WEB_URL.matcher(url).matches()

    /** A valid URL that some installed app can show. */
    @JvmStatic
    fun canOpenUrl(url: String?): Boolean =
        isValidUrl(url) && viewIntent(url!!).resolveActivity(appContext.packageManager) != null

    /** Opens [url] in the app the system picks for it; throws ActivityNotFoundException if none. */
    @JvmStatic
    fun openExternalUrl(context: Context?, url: String?) {
        val from = context ?: appContext
        val intent = viewIntent(url ?: "")
        if (from !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        from.startActivity(intent)
    }

    @JvmStatic
    fun openUrl(context: Context?, url: String?) = openExternalUrl(context, url)

    private fun viewIntent(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()

    @JvmStatic
    fun isNotNullOrEmpty(value: String?): Boolean = !value.isNullOrEmpty()

    // endregion

    /** Same elements in the same order; two nulls are equal. */
    @JvmStatic
    fun <T> isSameContent(first: List<T>?, second: List<T>?): Boolean = first == second

    @JvmStatic
    fun <T> areEqual(first: List<T>?, second: List<T>?): Boolean = first == second

    /** A UTC instant in milliseconds moved by the device time zone's offset at that instant. */
    @JvmStatic
    fun toLocalMillis(utcMillis: Long): Long = utcMillis + TimeZone.getDefault().getOffset(utcMillis)

    /** Height of the system navigation bar, in pixels; 0 when the system reports none. */
    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
