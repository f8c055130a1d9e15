/*
 * Landscape cover card for an L7D item, sized from a width the caller supplies. setView picks
 * between an editorial image, with title, date and channel overlays hidden, and a video-frame
 * cover with those overlays. Both paths size every child through setCoverSize before loading the
 * image. Clicks go to callbacks stored on the view and read at click time, so they can be set
 * before or after setView.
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
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.utils.ViewUtils
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem
import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem

class AuraL7DCoverLayout : FrameLayout {

    /**
     * Invoked on cover taps; like onOptionsClick, a null value makes the tap do nothing.
     */
    private var onCoverClick: (() -> Unit)? = null

    private var onOptionsClick: (() -> Unit)? = null

    /**
     * Each constructor inflates the same layout and pins the commercialization icon to the
     * top-left, so every inflation path ends in the same view tree.
     */
    constructor(context: Context) : super(context) {
        ViewUtils.inflate(this, R.layout.widget_cover_l7d_aura)
        findViewById<CommercializationIconView>(R.id.image_commercialization_icon_cover_l7d).setTopLeft(true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        ViewUtils.inflate(this, R.layout.widget_cover_l7d_aura)
        findViewById<CommercializationIconView>(R.id.image_commercialization_icon_cover_l7d).setTopLeft(true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        ViewUtils.inflate(this, R.layout.widget_cover_l7d_aura)
        findViewById<CommercializationIconView>(R.id.image_commercialization_icon_cover_l7d).setTopLeft(true)
    }

    /**
     * The item must also implement CommercializationItem and, depending on the branch,
     * EditorialItem or VideoFrameItem, or the casts throw ClassCastException.
     */
    fun setView(l7DItem: L7DItem, channelItem: ChannelItem?, coverWidth: Int, animate: Boolean, userSubscriptions: List<Subscription>) {
        var commercializationIcon = findViewById<CommercializationIconView>(R.id.image_commercialization_icon_cover_l7d)
        commercializationIcon.setCommercializationInfo(l7DItem as CommercializationItem, userSubscriptions)

        // A non-null editorial image URL wins: the editorial picture replaces the video frame and
        // the text and channel overlays are hidden, while the shadow stays visible.
        if (l7DItem.editorialImageUrl != null) {
            ViewUtils.show(findViewById<View>(R.id.shadow_cover_l7d))
            ViewUtils.hide(findViewById<DecoratorTextView>(R.id.text_title_cover_l7d))
            ViewUtils.hide(findViewById<DecoratorTextView>(R.id.text_releasedate_cover_l7d))
            ViewUtils.hide(findViewById<ChannelImageView>(R.id.image_channel_cover_l7d))
            val editorialItem = l7DItem as EditorialItem
            // Height keeps a 1.78 width-to-height ratio, truncated: a 356 px width gives 200 px.
            val height = (coverWidth / 1.78).toInt()
            // Children are sized first, and setCoverImage then receives the same width and height.
            setCoverSize(coverWidth, height)
            findViewById<CoverImageView>(R.id.image_cover_l7d).setCoverImage(editorialItem, coverWidth, height)
        } else {
            // Every overlay is shown again because the view may earlier have been bound to an
            // editorial item that hid them.
            ViewUtils.show(findViewById<View>(R.id.shadow_cover_l7d))
            ViewUtils.show(findViewById<DecoratorTextView>(R.id.text_title_cover_l7d))
            ViewUtils.show(findViewById<DecoratorTextView>(R.id.text_releasedate_cover_l7d))
            ViewUtils.show(findViewById<ChannelImageView>(R.id.image_channel_cover_l7d))
            val itemL7D = l7DItem as VideoFrameItem
            val height = (coverWidth / 1.78).toInt()
            setCoverSize(coverWidth, height)
            findViewById<CoverImageView>(R.id.image_cover_l7d).setCoverImage(itemL7D, coverWidth, height)
            findViewById<DecoratorTextView>(R.id.text_title_cover_l7d).setTitleText(l7DItem)
            findViewById<DecoratorTextView>(R.id.text_releasedate_cover_l7d).setReleaseDate(l7DItem)
            findViewById<ChannelImageView>(R.id.image_channel_cover_l7d).setChannelImage(channelItem, true, ImageView.ScaleType.FIT_END)
        }

        // Listeners are reattached on every bind and only forward to the stored callbacks.
        findViewById<FrameLayout>(R.id.image_cover_container).setOnClickListener {
            onCoverClick?.invoke()
        }

        findViewById<ImageView>(R.id.options_button_cover_l7d).setOnClickListener {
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
     * Resizes the cover image and this layout to width x height, then scales the channel image and
     * text from them. For 356 x 200 the channel image is 40 px tall with an 8 px top and right
     * margin, the title is 21 px and the release date 16 px.
     */
    private fun setCoverSize(width: Int, height: Int) {
        val coverImage = findViewById<CoverImageView>(R.id.image_cover_l7d)
        var params = coverImage.layoutParams
        params.width = width
        params.height = height

        // When this layout has no params yet it gets new ones; otherwise the existing ones are
        // changed in place.
        var layoutParams = layoutParams
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(width, height)
            setLayoutParams(layoutParams)
        } else {
            layoutParams.width = width
            layoutParams.height = height
        }

        val channelImage = findViewById<ChannelImageView>(R.id.image_channel_cover_l7d)

        layoutParams = channelImage.layoutParams
        // The channel image is resized only when it sits in a ConstraintLayout; with other parent
        // params its height and margin are left untouched.
        if (layoutParams is ConstraintLayout.LayoutParams) {
            val imageHeight = (height * 0.2).toInt()
            findViewById<ChannelImageView>(R.id.image_channel_cover_l7d).setHeight(imageHeight)
            val channelMargin = (imageHeight * 0.2).toInt()
            layoutParams.setMargins(0, channelMargin, channelMargin, 0)
        }

        // Text sizes are raw pixels proportional to the width, truncated to whole pixels.
        val titleTextSize = (width * 0.06).toInt()
        val textSize = (width * 0.045).toInt()

        findViewById<DecoratorTextView>(R.id.text_title_cover_l7d).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
        findViewById<DecoratorTextView>(R.id.text_releasedate_cover_l7d).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
    }

}
