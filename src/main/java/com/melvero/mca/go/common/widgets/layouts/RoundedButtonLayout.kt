/*
 * Changes only the three backgrounds to round drawables; all other button behavior comes from
 * ButtonLayout.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import com.melvero.mca.go.R

/**
 * Rounded button layout
 *
 * Extends from [ButtonLayout]
 */
class RoundedButtonLayout(context: Context, attrs: AttributeSet) : ButtonLayout(context, attrs) {
    override val primaryBackground = R.drawable.round_button_background
    override val secondaryBackground = R.drawable.round_button_secondary_background
    override val disabledBackground = R.drawable.button_round_disabled_state
}
