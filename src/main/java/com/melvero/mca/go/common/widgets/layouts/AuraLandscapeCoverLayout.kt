/*
 * Landscape cover card for a VoD item, sized from a width the caller gives. setView chooses
 * between an editorial image, which hides the title and duration, and a landscape cover with logo,
 * title and duration; both paths size children with setCoverSize before loading the image. Clicks
 * on the cover container and the options button forward to callbacks stored on the view and read
 * at click time.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.melvero.mca.go.R

import com.melvero.mca.go.common.widgets.CommercializationIconView
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.utils.ViewUtils
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.LandscapeCoverItem
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem

class AuraLandscapeCoverLayout : FrameLayout {

    /**
     * Called when the options button is tapped; a null value makes the tap do nothing.
     */
    private var onOptionsClick: (() -> Unit)? = null

    private var onCoverClick: (() -> Unit)? = null

    /**
     * All constructors inflate the same layout and place the commercialization icon top-left.
     */
    constructor(context: Context) : super(context) {
        ViewUtils.inflate(this, R.layout.widget_cover_landscape_aura)
        findViewById<CommercializationIconView>(R.id.image_commercialization_icon_landscape).setTopLeft(true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        ViewUtils.inflate(this, R.layout.widget_cover_landscape_aura)
        findViewById<CommercializationIconView>(R.id.image_commercialization_icon_landscape).setTopLeft(true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        ViewUtils.inflate(this, R.layout.widget_cover_landscape_aura)
        findViewById<CommercializationIconView>(R.id.image_commercialization_icon_landscape).setTopLeft(true)
    }

    /**
     * vodItem must also implement CommercializationItem and, per branch, EditorialItem or
     * LandscapeCoverItem, or the casts throw ClassCastException. logoItem is applied only in the
     * non-editorial branch.
     */
    fun setView(vodItem: VoDItem, logoItem: LogoItem, coverWidth: Int, userSubscriptions: List<Subscription>) {
        var commercializationIcon = findViewById<CommercializationIconView>(R.id.image_commercialization_icon_landscape)
        commercializationIcon.setCommercializationInfo(vodItem as CommercializationItem, userSubscriptions)

        // With an editorial image URL the editorial picture is shown, and the title and duration
        // are hidden.
        if (vodItem.editorialImageUrl != null) {
            ViewUtils.show(findViewById<View>(R.id.shadow_cover_landscape))
            ViewUtils.hide(findViewById<DecoratorTextView>(R.id.text_title_cover_landscape))
            ViewUtils.hide(findViewById<DecoratorTextView>(R.id.text_duration_cover_landscape))
            val editorialItem = vodItem as EditorialItem
            // Keeps a 1.78 width-to-height ratio, truncated: 534 px wide gives 300 px high.
            val height = (coverWidth / 1.78).toInt()
            setCoverSize(coverWidth, height)
            findViewById<CoverImageView>(R.id.image_cover_landscape).setCoverImage(editorialItem, coverWidth, height)
        } else {
            // Overlays are shown again in case an earlier editorial bind hid them.
            ViewUtils.show(findViewById<View>(R.id.shadow_cover_landscape))
            ViewUtils.show(findViewById<DecoratorTextView>(R.id.text_title_cover_landscape))
            ViewUtils.show(findViewById<DecoratorTextView>(R.id.text_duration_cover_landscape))
            val coverItem = vodItem as LandscapeCoverItem
            val height = (coverWidth / 1.78).toInt()
            setCoverSize(coverWidth, height)
            findViewById<CoverImageView>(R.id.image_cover_landscape).setCoverImage(coverItem, coverWidth, height)
            findViewById<LogoImageView>(R.id.image_logo_landscape).setLogoImage(logoItem)
            findViewById<DecoratorTextView>(R.id.text_title_cover_landscape).setTitleText(vodItem)
            findViewById<DecoratorTextView>(R.id.text_duration_cover_landscape).setDuration(vodItem)
        }

        // Reattached on each bind; each listener just forwards to the current callback.
        findViewById<FrameLayout>(R.id.image_cover_container).setOnClickListener {
            onCoverClick?.invoke()
        }

        findViewById<ImageView>(R.id.options_button_landscape).setOnClickListener {
            onOptionsClick?.invoke()
        }
    }

    fun setOnOptionsClickListener(onOptionsClickListener: (() -> Unit)?) {
        onOptionsClick = onOptionsClickListener
    }

    fun setOnCoverClickListener(onCoverClickListener: (() -> Unit)?) {
        onCoverClick = onCoverClickListener
    }

    /**
     * Sizes the cover image and this layout to width x height, then derives logo height, logo
     * margin and text sizes from them. For 534 x 300 the logo is 60 px tall with a 12 px top and
     * right margin, the title is 32 px and the duration 24 px.
     */
    private fun setCoverSize(width: Int, height: Int) {
        val coverImage = findViewById<CoverImageView>(R.id.image_cover_landscape)
        var params = coverImage.layoutParams
        params.width = width
        params.height = height

        // A layout without params gets new ones; existing params are edited in place.
        var layoutParams = layoutParams
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(width, height)
            setLayoutParams(layoutParams)
        } else {
            layoutParams.width = width
            layoutParams.height = height
        }

        val channelImage = findViewById<LogoImageView>(R.id.image_logo_landscape)
        var logoParams = channelImage.layoutParams

        if (logoParams !is ConstraintLayout.LayoutParams) {
            logoParams = ConstraintLayout.LayoutParams(width, height)
            findViewById<LogoImageView>(R.id.image_logo_landscape).setLayoutParams(layoutParams)
        }

        // Logo height is a fifth of the cover height, and its margin a fifth of that.
        val imageHeight = (height * 0.2).toInt()
        findViewById<LogoImageView>(R.id.image_logo_landscape).setHeight(imageHeight)
        val channelMargin = (imageHeight * 0.2).toInt()
        logoParams.setMargins(0, channelMargin, channelMargin, 0)

        // Text sizes are pixel values proportional to the width, truncated to whole pixels.
        val titleTextSize = (width * 0.06).toInt()
        val textSize = (width * 0.045).toInt()

        findViewById<DecoratorTextView>(R.id.text_title_cover_landscape).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
        findViewById<DecoratorTextView>(R.id.text_duration_cover_landscape).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
    }
}
