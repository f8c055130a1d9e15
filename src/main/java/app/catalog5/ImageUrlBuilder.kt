package app.catalog5

import android.webkit.URLUtil

/**
 * Builds image URLs with specific transformations.
 */
object ImageUrlBuilder {
    /**
     * Get the current base URL
     */
    var baseUrl: String? = null
        private set

    /**
     * baseUrl is concatenated into the format string with each "%" doubled so it stays literal. If
     * formatting throws, the unformatted template comes back with its placeholders.
     */
    private fun formatTemplate(template: String, vararg args: Any): String {
        return try {
            String.format(template, *args)
        } catch (e: Exception) {
            // If formatting fails (e.g., invalid format specifiers), return original template
            template
        }
    }

    /**
     * Build a cropped image URL
     */
    fun buildCroppedImageUrl(imageUrl: String?, width: Int, height: Int): String? {
        return if (baseUrl != null && imageUrl != null && imageUrl.isNotEmpty()) {
            val template = baseUrl!!.replace("%", "%%") + "/customer/v1/source?resize=%1\$s&image=%2\$s&width=%3\$s&height=%4\$s&" +
                    "format=webp"
            formatTemplate(template, "CROP", imageUrl, width, height)
        } else null
    }

    /**
     * Build a webp image URL without resizing
     */
    fun buildImageUrl(imageUrl: String?): String? {
        return if (baseUrl != null && imageUrl != null && imageUrl.isNotEmpty()) {
            val template = baseUrl!!.replace("%", "%%") + "/customer/v1/source?image=%1\$s&" + "format=webp"
            formatTemplate(template, imageUrl)
        } else null
    }

    /**
     * Build a ratio image URL; the height is used when width is 0
     */
    fun buildRatioImageUrl(imageUrl: String?, width: Int, height: Int): String? {
        return if (baseUrl != null && imageUrl != null && imageUrl.isNotEmpty()) {
            val template = baseUrl!!.replace("%", "%%") + "/customer/v1/source?resize=%1\$s&image=%2\$s&%3\$s=%4\$s&" + "format=webp"
            if (width == 0) {
                formatTemplate(template, "RATIO", imageUrl, "height", height)
            } else {
                formatTemplate(template, "RATIO", imageUrl, "width", width)
            }
        } else null
    }

    /**
     * Set base URL; invalid URLs are ignored
     */
    @JvmName("updateBaseUrl")
    fun setBaseUrl(spotlightHost: String?) {
        if (spotlightHost != null && URLUtil.isValidUrl(spotlightHost)) {
            baseUrl = spotlightHost
        }
    }

    /**
     * Build a blurred cropped image URL
     */
    fun buildBlurredImageUrl(imageUrl: String, width: Int, height: Int): String? {
        return if (baseUrl != null && imageUrl.isNotEmpty()) {
            val template = baseUrl!!.replace("%", "%%") + "/customer/v1/source?blur=100&contrast=1&saturation=2&image=%1\$s&" +
                    "resize=CROP" + "&height=%2\$s&width=%3\$s&" +
                    "format=webp"
            // Height goes before width to match the %2 and %3 slots in the template.
            formatTemplate(template, imageUrl, height, width)
        } else null
    }
}
