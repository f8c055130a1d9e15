/*
 * Commercialization label for a detail screen: an icon plus italic text on a coloured strip.
 * setState switches between the subscription (SVOD) and rental (TVOD) looks by tinting the icon
 * and text with one colour and painting the container with another.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.melvero.mca.go.R

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.utils.ViewUtils

class AuraLabelDetailLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the layout into this LinearLayout with attach set to true and sets the italic font
     * once, so setState only has to change icon, text and colours.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.widget_aura_label_detail, this, true)
        findViewById<DecoratorTextView>(R.id.aura_text_label).typeface = ResourcesCompat.getFont(context, R.font.opensans_italic)
    }

    /**
     * Any other state leaves the previous look in place, so the view keeps whatever was last set.
     */
    fun setState(lbs: LabelState) {
        when (lbs) {
            LabelState.SVOD -> {
                // One tint colour is shared by the icon and the label text so both match.
                val tint = ContextCompat.getColor(context, R.color.aura_svod_tint)

                ImageViewCompat.setImageTintList(findViewById<ImageView>(R.id.aura_image_label), ColorStateList.valueOf(tint))

                // The drawable is loaded without a theme; its colour comes from the tint list set
                // just above.
                findViewById<ImageView>(R.id.aura_image_label).setImageDrawable(resources.getDrawable(R.drawable.ic_subscriptions, null))
                findViewById<DecoratorTextView>(R.id.aura_text_label).text = ViewUtils.getString(this, R.string.aura_detail_svod_label)
                findViewById<DecoratorTextView>(R.id.aura_text_label).setTextColor(tint)

                // The strip background uses a separate colour resource from the tint.
                findViewById<LinearLayout>(R.id.container_label).setBackgroundColor(ContextCompat.getColor(context, R.color.subscription))
            }
            LabelState.TVOD -> {
                val tint = ContextCompat.getColor(context, R.color.aura_tvod_tint)

                ImageViewCompat.setImageTintList(findViewById<ImageView>(R.id.aura_image_label), ColorStateList.valueOf(tint))

                findViewById<ImageView>(R.id.aura_image_label).setImageDrawable(resources.getDrawable(R.drawable.ic_detail_rent, null))
                findViewById<DecoratorTextView>(R.id.aura_text_label).text = ViewUtils.getString(this, R.string.aura_detail_tvod_label)
                findViewById<DecoratorTextView>(R.id.aura_text_label).setTextColor(tint)

                findViewById<LinearLayout>(R.id.container_label).setBackgroundColor(ContextCompat.getColor(context, R.color.tvod))
            }
            else -> {
            }
        }

    }
}
