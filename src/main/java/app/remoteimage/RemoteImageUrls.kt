/*
 * Builds resized-image URLs by appending a query pattern to the spotlight host and filling it with
 * the image URL and sizes. buildUrl dispatches on the type to one of three builders. Each builder
 * returns the bare imageUrl when the host is null. All filling goes through the private format
 * extension below.
 */
package app.remoteimage


// Paths appended to the spotlight host.
private object StringFormats {
    /**
     * Arguments in order are the resize mode, the image URL, the width and the height.
     */
    const val SPOTLIGHT_CROP = "/customer/v1/source?resize=%1\$s&image=%2\$s&width=%3\$s&height=%4\$s&format=webp"

    /**
     * The third argument names the single dimension sent, either "width" or "height", and the
     * fourth argument is its value.
     */
    const val SPOTLIGHT_RATIO = "/customer/v1/source?resize=%1\$s&image=%2\$s&%3\$s=%4\$s&format=webp"

    /**
     * Unlike crop, the height comes before the width here, so callers pass (image, height, width).
     */
    const val SPOTLIGHT_BACKGROUND = "/customer/v1/source?blur=100&contrast=1&saturation=2&image=%1\$s&resize=CROP&height=%2\$s&width=%3\$s&format=webp"
}

// Returns the unformatted pattern when formatting fails.
private fun String.format(vararg args: Any?): String {
    return try {
        String.format(this, *args)
    } catch (e: Exception) {
        this
    }
}

private fun buildCropUrl(imageData: RemoteImageData, width: Int, height: Int) : String {
    return (imageData.spotlightHost?.let {
        return (it + StringFormats.SPOTLIGHT_CROP).format(
            "CROP",
            imageData.imageUrl,
            width,
            height
        )
    } ?: kotlin.run {
        return imageData.imageUrl
    })
}

private fun buildRatioUrl(imageData: RemoteImageData, width: Int, height: Int) : String {
    return (imageData.spotlightHost?.let {
        val format:String = it + StringFormats.SPOTLIGHT_RATIO
         // A width of DEFAULT_VALUE (0) means the ratio is kept by height, so width 0 and height
         // 300 give "...&height=300&format=webp". Any other width, even a negative one, is used
         // and the height is ignored.
         if (width == RemoteImageData.DEFAULT_VALUE) {
             return format.format(
                 "RATIO",
                 imageData.imageUrl,
                 "height",
                 height
             )
         } else {
             return format.format(
                 "RATIO",
                 imageData.imageUrl,
                 "width",
                 width
             )
         }
    } ?: kotlin.run {
        return imageData.imageUrl
    })
}

private fun buildBackgroundUrl(imageData: RemoteImageData, width: Int, height: Int) : String {
    return (imageData.spotlightHost?.let {
        (it + StringFormats.SPOTLIGHT_BACKGROUND).format(
            imageData.imageUrl,
            height,
            width
        )
    } ?: kotlin.run {
        return imageData.imageUrl
    })
}

/**
 * Takes height before width but hands (width, height) to every builder, so callers must keep this
 * order.
 */
fun RemoteImageData.buildUrl(remoteImageType: RemoteImageType, height: Int, width: Int) : String {
    return when (remoteImageType) {
        RemoteImageType.CROP -> buildCropUrl(this, width, height)
        RemoteImageType.RATIO -> buildRatioUrl(this, width, height)
        RemoteImageType.BACKGROUND -> buildBackgroundUrl(this, width, height)
    }
}
