/*
 * Builds an AppCompat button that, at construction, passes its XML attributes to two extension
 * helpers: a text-appearance helper imported under the name applyFontFamily, and
 * applyAttributeText.
 */
package com.melvero.mca.go.common.widgets.buttons

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import app.channel3.applyAttributeText
import app.channel3.setTextAppearance as applyFontFamily

class DecoratorButton(
    context: Context,
    attrs: AttributeSet?
) : AppCompatButton(context, attrs) {
    init {
        applyAttributes(attrs)
    }

    /**
     * The helpers run in this order, so the text appearance is applied before applyAttributeText.
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        this.applyFontFamily(attrs)
        this.applyAttributeText(attrs)
    }
}
