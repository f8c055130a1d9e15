package app.badge

import android.content.Context

open class BadgeDimension {
    /**
     * Int.MIN_VALUE marks a source as unset, so that value can never be used as a real size.
     */
    private var pixelSize: Int = Int.MIN_VALUE
    var dpSize: Int = Int.MIN_VALUE
    private var dimenRes: Int = Int.MIN_VALUE

    // Pixel size wins over dp, dp over a dimension resource; 0 when nothing is set.
    open fun resolve(ctx: Context): Int {
        return when {
            pixelSize != Int.MIN_VALUE -> pixelSize
            dpSize != Int.MIN_VALUE -> dpToPx(ctx, dpSize)
            dimenRes != Int.MIN_VALUE -> ctx.resources.getDimensionPixelSize(dimenRes)
            else -> 0
        }
    }

    companion object {
        /**
         * The dp value is converted at resolve time with the current display density.
         */
        fun ofDp(dp: Int): BadgeDimension = BadgeDimension().apply { dpSize = dp }
    }
}
