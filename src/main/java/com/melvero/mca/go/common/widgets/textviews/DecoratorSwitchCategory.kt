/*
 * A SwitchPreference used as a category row. It reserves no icon space, takes its title and
 * summary from the XML attributes, and restyles its summary view with a fixed color and font on
 * each bind.
 */
package com.melvero.mca.go.common.widgets.textviews

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference

import com.melvero.mca.go.R

import app.util.applyTitleAndSummary

/**
 * Widget to use for categories.
 */
public class DecoratorSwitchCategory @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null
) : SwitchPreference(context, attributeSet) {

  init {
    isIconSpaceReserved = false
    applyTitleAndSummary(attributeSet)
  }

  /**
   * Styles the summary view with a custom text color and font.
   */
  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    // Super binds the holder's views first, so the color and font set below replace whatever it
    // applied.
    super.onBindViewHolder(holder)
    // If the layout has no summary view, or the view is not a TextView, the summary keeps its
    // default style.
    val textViewExtended = holder.findViewById(android.R.id.summary) as? TextView
    if (textViewExtended != null) {
      // The color is resolved with a null theme, so theme attributes are not applied to it.
      textViewExtended.setTextColor(
        ResourcesCompat.getColor(
          textViewExtended.context.resources,
          R.color.ke_ink_richGrey, null
        )
      )
      textViewExtended.typeface = ResourcesCompat.getFont(
        textViewExtended.context, R.font.open_sans_semibold
      )
    }
  }
}
