/*
 * Text view that, while constructed, applies setDefaultFontFamily and then
 * getUpdatedStringFromAttributes to itself with the XML attributes, which are null when it is
 * created from code.
 */
package com.melvero.mca.go.send2tv.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class Send2TVDecoratorTextView @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        customizeText(context,attrs)
    }

    private fun customizeText(context: Context, attrs: AttributeSet?) {
        this.setDefaultFontFamily(context, attrs)
        this.getUpdatedStringFromAttributes(attrs)
    }
}
