/*
 * Gives a ButtonLayout the subscribe background at creation, then on each setEnabled call changes
 * the container's background and clickability and the text colour.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.melvero.mca.go.R

class SubscriptionButtonLayout(context: Context, attrs: AttributeSet) : ButtonLayout(context, attrs) {

    init {
        updateBackground()
    }

    private fun updateBackground() {
        binding.container.setBackgroundResource(R.drawable.channels_button_subscribe)
    }

    override fun setEnabled(enabled: Boolean) {
        // When enabled, mIsPrimary chooses between the subscribe and secondary backgrounds; when
        // disabled, the shape_bg_alfa_15 background is used whatever mIsPrimary is.
        val background = when {
            enabled -> {
                if (mIsPrimary)
                    R.drawable.channels_button_subscribe
                else
                    R.drawable.channels_button_secondary
            }
            else -> R.drawable.shape_bg_alfa_15
        }

        when {
            enabled -> {
                binding.container.apply {
                    // Clickability is toggled on the inner container, not on this layout.
                    isClickable = true
                    setBackgroundResource(background)
                }
                // Enabled buttons use the primary text colour and disabled ones the secondary.
                binding.text.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
            }
            else -> {
                binding.container.apply {
                    isClickable = false
                    setBackgroundResource(background)
                }
                binding.text.setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
            }
        }
    }
}
