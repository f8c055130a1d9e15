package deviceinfo

import android.content.Context
import android.os.Build
import app.security.ContextHolder

object BuildInfo {
    val androidVersion: String = "Android " + Build.VERSION.RELEASE
    @JvmName("androidVersionValue") fun getAndroidVersion(): String = androidVersion

    /** The installed package's id (the manifest's package). */
    fun getApplicationId(): String = ContextHolder.getInstance().get<Context>().packageName

    /** The release build's version name carries no suffix. */
    fun getVersionNameSuffix(): String = ""
}
