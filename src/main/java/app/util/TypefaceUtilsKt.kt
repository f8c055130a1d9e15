/*
 * Layout width and font helpers. getMaxWidthPx caps content width on large screens, and
 * getTypeface serves fonts per style from file-level caches. Each cache loads its font from
 * resources on first use and reuses it for every later call, whatever the context.
 */
package app.util

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.melvero.mca.go.R
import fonts.FontStyle

fun Context.getMaxWidthPx(): Int {
    // Large screens get the screen width times the max_width_fraction resource, e.g. 2000 px at
    // 0.6 gives 1200; other devices get MATCH_PARENT, so the result is only meaningful as a layout
    // width.
    return if(DeviceUtils.isLargeScreenDevice()) {
        (DeviceUtils.getScreenWidth(this) * resources.getFraction(R.fraction.max_width_fraction, 1, 1)).toInt()
    } else {
        ViewGroup.LayoutParams.MATCH_PARENT
    }
}

/**
 * Shared by LIGHT, DEFAULT and any style not listed below.
 */
private var defaultRegularFont: Typeface? = null
private var regularFont: Typeface? = null
private var italicFont: Typeface? = null
private var extraBoldFont: Typeface? = null
private var semiBoldFont: Typeface? = null
private var boldFont: Typeface? = null
fun Context.getTypeface(style: FontStyle): Typeface? {
    return when(style){
        FontStyle.LIGHT, FontStyle.DEFAULT -> {
            // A null result from getFont leaves the cache empty, so the next call tries loading
            // again.
            if (defaultRegularFont == null) {
                defaultRegularFont = ResourcesCompat.getFont(this, R.font.font_default_regular)
            }
            defaultRegularFont
        }
        FontStyle.REGULAR -> {
            if (regularFont == null) {
                regularFont = ResourcesCompat.getFont(this, R.font.font_regular)
            }
            regularFont
        }
        FontStyle.ITALIC -> {
            if (italicFont == null) {
                italicFont = ResourcesCompat.getFont(this, R.font.font_italic)
            }
            italicFont
        }
        FontStyle.EXTRA_BOLD -> {
            if (extraBoldFont == null) {
                extraBoldFont = ResourcesCompat.getFont(this, R.font.font_extra_bold)
            }
            extraBoldFont
        }
        FontStyle.SEMI_BOLD -> {
            if (semiBoldFont == null) {
                semiBoldFont = ResourcesCompat.getFont(this, R.font.font_semi_bold)
            }
            semiBoldFont
        }
        FontStyle.BOLD -> {
            if (boldFont == null) {
                boldFont = ResourcesCompat.getFont(this, R.font.font_bold)
            }
            boldFont
        }
        else -> {
            if (defaultRegularFont == null) {
                defaultRegularFont = ResourcesCompat.getFont(this, R.font.font_default_regular)
            }
            defaultRegularFont
        }
    }
}
