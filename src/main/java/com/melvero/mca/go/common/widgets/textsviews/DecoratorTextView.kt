/*
 * A text view that applies a font family and a text value taken from its XML attributes when it is
 * constructed.
 */
package com.melvero.mca.go.common.widgets.textsviews

import app.channel3.applyAttributeText
import app.channel3.setTextAppearance as applyFontFamily

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * A [androidx.appcompat.widget.AppCompatTextView] with custom decorators.
 */
open class DecoratorTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

  init {
    applyDecorations(attrs)
  }

  private fun applyDecorations(attrs: AttributeSet?) {
    // The font is applied before the attribute text is set.
    applyFontFamily(attrs)
    applyAttributeText(attrs)
  }
}
