/*
 * Maps a view's android:fontFamily XML attribute to one of the Open Sans typefaces and keeps each
 * loaded typeface in a process-wide field, so each style is read from resources at most once while
 * cached. The attribute-based getFont turns the resource id into a FontStyle and passes it to the
 * style-based getFont, which loads lazily. A missing attribute or any unrecognised font id falls
 * back to Light.
 */
package com.melvero.mca.go.send2tv.ui.common

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import com.melvero.mca.go.R
import com.melvero.mca.go.send2tv.log.Send2TVLog

import androidx.core.content.res.ResourcesCompat

object WidgetUtils {
    private const val NAMESPACE = "http://schemas.android.com/apk/res/android"
    private const val TEXT_STYLE_ATTR_NAME = "fontFamily"
    const val TEXT_STYLE_QUALIFIED = "android:attr/$TEXT_STYLE_ATTR_NAME"

    /**
     * These fields are filled lazily by the style-based getFont, one per style, and are never
     * reset here.
     */
    private var sExtraBoldFont: Typeface? = null
    private var sRegularFont: Typeface? = null
    private var sItalicFont: Typeface? = null
    private var sSemiBoldFont: Typeface? = null
    private var sLightFont: Typeface? = null

    /**
     * DEFAULT, LIGHT and a null style all reach the Light branch of the style-based getFont.
     */
    enum class FontStyle {
        DEFAULT, LIGHT, REGULAR, EXTRA_BOLD, SEMI_BOLD, ITALIC
    }

    fun getFont(context: Context?, attrs: AttributeSet?): Typeface? {
        return attrs?.let {
            try {
                val initValue = R.font.opensans_light
                val textStyleId = it.getAttributeResourceValue(NAMESPACE, TEXT_STYLE_ATTR_NAME, initValue)

                when {
                    textStyleId == R.font.opensans_extrabold -> {
                        getFont(context, WidgetUtils.FontStyle.EXTRA_BOLD)
                    }
                    textStyleId == R.font.opensans_italic -> {
                        getFont(context, WidgetUtils.FontStyle.ITALIC)
                    }
                    textStyleId == R.font.opensans_regular -> {
                        getFont(context, WidgetUtils.FontStyle.REGULAR)
                    }
                    textStyleId == R.font.opensans_semibold -> {
                        getFont(context, WidgetUtils.FontStyle.SEMI_BOLD)
                    }
                    textStyleId == initValue -> { //Light
                        getFont(context, WidgetUtils.FontStyle.LIGHT)
                    }
                    else -> { //if default also Light
                        getFont(context, WidgetUtils.FontStyle.LIGHT)
                    }
                }
            } catch (ex: Exception) {
                Send2TVLog.e(Send2TVConstants.TAG, ex.message)
                null
            }
        }
    }

    /**
     * Context is dereferenced only on the first load of a style, so a null context throws there
     * but not after that style is cached; through the attribute overload that exception is caught
     * and becomes null.
     */
    fun getFont(context: Context?, fontStyle: WidgetUtils.FontStyle?): Typeface? {
        return when (fontStyle) {
            FontStyle.EXTRA_BOLD -> {
                if (sExtraBoldFont == null) {
                    sExtraBoldFont = ResourcesCompat.getFont(context!!, R.font.opensans_extrabold)
                }
                sExtraBoldFont
            }
            FontStyle.REGULAR -> {
                if (sRegularFont == null) {
                    sRegularFont = ResourcesCompat.getFont(context!!, R.font.opensans_regular)
                }
                sRegularFont
            }
            FontStyle.ITALIC -> {
                if (sItalicFont == null) {
                    sItalicFont = ResourcesCompat.getFont(context!!, R.font.opensans_italic)
                }
                sItalicFont
            }
            FontStyle.SEMI_BOLD -> {
                if (sSemiBoldFont == null) {
                    sSemiBoldFont = ResourcesCompat.getFont(context!!, R.font.opensans_semibold)
                }
                sSemiBoldFont
            }
            else -> { //Light by default
                if (sLightFont == null) {
                    sLightFont = ResourcesCompat.getFont(context!!, R.font.opensans_light)
                }
                sLightFont
            }
        }
    }
}
