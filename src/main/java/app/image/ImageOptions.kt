package app.image

/**
 * How an image is loaded: kept in the caches, shown round, tinted, and at most how large.
 * A tint of Int.MAX_VALUE means none; a size of Int.MAX_VALUE means the image's own size.
 */
class ImageOptions private constructor(
    val cached: Boolean,
    val rounded: Boolean,
    val tintColor: Int,
    val maxSize: Int
) {

    class Builder {
        private var cached = false
        private var rounded = false
        private var tintColor = Int.MAX_VALUE
        private var maxSize = Int.MAX_VALUE

        /** Kept in the memory and disk caches. */
        fun defaults() = apply { cached = true }

        fun round() = apply { rounded = true }

        fun tint(color: Int) = apply { tintColor = color }

        fun maxSize(size: Int) = apply { maxSize = size }

        fun build() = ImageOptions(cached, rounded, tintColor, maxSize)
    }
}
