/*
 * Supplies the app's base URLs, mostly by delegating to UrlConfigDefaults, which reads
 * GvpConfigFacade on each access. The HTML5 URL goes through a three-step fallback. The page image
 * URLs are built once from a string-resource template, the instance id and the device type, then
 * cached for the life of the object.
 */
package app.config3

import android.content.Context
import app.config.FlagUtil
import app.config2.GvpConfigFacade
import app.logging.GvpClientLogger
import app.security.ContextHolder
import com.melvero.mca.gvpclient.model.type.DeviceType

/**
 * Default implementation of UrlConfig
 */
class DefaultUrlConfig : UrlConfig {

    override val appBaseUrl: String get() = UrlConfig.UrlConfigDefaults.resolveAppBaseUrl(this)

    override val posterBaseUrl: String get() = UrlConfig.UrlConfigDefaults.resolvePosterBaseUrl(this)

    override val headerBaseUrl: String get() = UrlConfig.UrlConfigDefaults.resolveHeaderBaseUrl(this)

    override val html5BaseUrl: String
        get() {
            val html5BaseUrl = GvpConfigFacade.androidKeyValues?.defaultSettings?.html5BaseUrl
            return resolveHtml5BaseUrl(html5BaseUrl)
        }

    override val vodBaseUrl: String get() = UrlConfig.UrlConfigDefaults.resolveVodBaseUrl(this)

    override val webBaseUrl: String get() = UrlConfig.UrlConfigDefaults.resolveWebBaseUrl(this)

    override val quadezoBaseUrl: String get() = UrlConfig.UrlConfigDefaults.resolveQuadezoBaseUrl(this)

    override val pageImageUrls: Array<String> get() = htmlTemplates

    override val spotlightHttpUrl: String? get() = UrlConfig.UrlConfigDefaults.findSpotlightHttpUrl(this)

    /**
     * Because this is lazy, later changes to the instance id or device type do not alter the array
     * after its first read.
     */
    private val htmlTemplates: Array<String> by lazy {
        buildPageImageUrls()
    }

    val html5BaseUrlSetting: String? get() = UrlConfig.UrlConfigDefaults.resolveCdnBaseUrl(this)

    /**
     * Picks the first of three: a non-null key-value URL, the non-empty CDN htmlUrl from the
     * configuration, or the FlagUtil.html5FallbackRes string resource.
     */
    private fun resolveHtml5BaseUrl(html5BaseUrlFromKeyValue: String?): String {
        GvpClientLogger.info { "Resolving html baseUrl" }
        if (html5BaseUrlFromKeyValue != null) {
            return html5BaseUrlFromKeyValue
        }
        val cdnBaseUrl = html5BaseUrlSetting
        return if (!cdnBaseUrl.isNullOrEmpty()) {
            cdnBaseUrl
        } else {
            ContextHolder.getInstance().get<Context>().getString(FlagUtil.html5FallbackRes)
        }
    }

    private fun buildPageImageUrls(): Array<String> {
        val androidContext: Context = ContextHolder.getInstance().get<Context>()
        var dynamicUrl: String = androidContext.getString(FlagUtil.pageImageTemplateRes)
        // Appends the path template after the resource prefix. {INSTANCE} and {DEVICE} are filled
        // once for all pages, and {PAGE} is filled per page.
        dynamicUrl += "{INSTANCE}/{INSTANCE}_and/{INSTANCE}_and_{DEVICE}/{PAGE}_{INSTANCE}_and_{DEVICE}.jpg"

        dynamicUrl = applyDeviceTemplate(dynamicUrl)

        val urls = mutableListOf<String>()
        // Produces five URLs for pages 1 to 5. With instance 12 on a phone, page 3 ends in
        // 12/12_and/12_and_sph/3_12_and_sph.jpg.
        for (i in 0 until 5) {
            val pageNumber = i + 1
            val pageUrl = dynamicUrl.replace("{PAGE}", pageNumber.toString())
            urls.add(i, pageUrl)
        }

        return urls.toTypedArray()
    }

    private fun applyDeviceTemplate(dynamicUrl: String): String {
        GvpClientLogger.info { "Applying device template" }
        val instancePrefix = GvpConfigFacade.instanceId
        // Phones map to sph and tablets to tab; every other device type falls back to stb.
        val deviceSuffix = when (GvpConfigFacade.deviceType) {
            DeviceType.MOBILE_PHONE_ANDROID -> "sph"
            DeviceType.MOBILE_TABLET_ANDROID -> "tab"
            else -> "stb"
        }

        return dynamicUrl
            .replace("{INSTANCE}", instancePrefix.toString())
            .replace("{DEVICE}", deviceSuffix)
    }

    companion object
}
