/*
 * Builds user-agent strings from the installed package's version data and the device type, both
 * obtained through the ContextHolder singleton, and appends a fixed product token to a WebView's
 * own user agent.
 */
package app.format

import app.security.ContextHolder
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebView
import app.breadcrumb.model.ConfigFactory
import app.breadcrumb.model.DeviceInfo

val userAgent: String
	get() {
		val appContext: Context = ContextHolder.getInstance().get<Context>()
		val packageName = appContext.packageName
		// These defaults are kept if the package lookup throws NameNotFoundException, gives no
		// version name, or gives a zero code.
		var appVersion = "v25.07.100 20250731T130818"
		var versionCode = 25071000

		try {
			val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
			appVersion = packageInfo.versionName ?: appVersion
			// From API 28 on, the long version code is read and cut to Int.
			versionCode = (if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()).toInt().takeIf { it != 0 } ?: versionCode
		} catch (ignored: PackageManager.NameNotFoundException) {
		}

		val versionWithBuild = "$appVersion [$versionCode] - $packageName"
		// The version name, code and package go in parentheses before the platform suffix. Later
		// every space becomes an underscore, so a name like "2.0 beta" reads "2.0_beta".
		val okhttpUserAgent = "okhttp/4.12.0 ($versionWithBuild)${getPlatformUserAgentSuffix()}"

		// Los espacios se sustituyen por guiones bajos
		return okhttpUserAgent.replace(" ", "_")
	}

@Suppress("SpellCheckingInspection")
fun getPlatformUserAgentSuffix(): String {
	val deviceInfo: DeviceInfo = ContextHolder.getInstance().get<DeviceInfo>()
	return "_MPLAY/${deviceInfo.deviceType.value}/25.07.100"
}

fun WebView.applyUserAgent() {
	with (settings) {
		// Each call appends to the current string, so repeated calls add the token again.
		userAgentString = "$userAgentString(Contoso VIDEO CO 25.07.100.634.0 25071000)${ConfigFactory.getVersionSuffix()}"
	}
}
