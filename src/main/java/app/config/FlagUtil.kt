package app.config

import com.melvero.mca.go.R

/**
 * The string resources DefaultUrlConfig falls back on: the HTML5 base URL when neither the key
 * values nor the configuration give one, and the base of the landing page images.
 */
object FlagUtil {
    val html5FallbackRes: Int = R.string.html5_base_url_fallback
    val pageImageTemplateRes: Int = R.string.page_image_base_url
}
