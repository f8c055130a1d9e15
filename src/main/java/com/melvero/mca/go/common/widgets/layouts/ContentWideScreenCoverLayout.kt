/*
 * Shows a wide cover card from a CoverContent. The card is sized to a 1.78 width-to-height cover
 * plus a fixed strip below it, and shows the cover image, logo, commercial label, title and
 * tagline. bind runs each step in order. reset clears the images and hides the optional views;
 * since bind only ever shows views, reset should run before new content is bound. When the cover
 * loads, the bottom 30% of its bitmap is averaged into one colour and clamped in HSL. That colour
 * fills the background and a fade gradient above it; on failure the default colours come back.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.toBitmap
import app.callbacks.ResultCallback
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.Image
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import app.ui.binding.CardLabelBinding
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.setSizeAndRelayout
import app.channel3.setContentTitle as setTitleText
import kotlin.math.max
import kotlin.math.min

class ContentWideScreenCoverLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the card layout and attaches it to this view, so the child fields below can be read
     * from it in init.
     */
    private val binding: CardLabelBinding = CardLabelBinding.inflate(LayoutInflater.from(context), this, true)

    private val cardView: CardView
    private val coverImage: CoverImageView
    private val backgroundLayout: ConstraintLayout
    private val gradientGuideline: Guideline
    private val gradientView: View
    private val logoImage: LogoImageView
    private val commercialLabel: LabelLayout
    private val titleText: DecoratorTextView
    private val taglineText: DecoratorTextView

    private val defaultBackgroundColor: Int = ContextCompat.getColor(context, R.color.gradient_picto_bkg_color)
    /**
     * Captured once at construction so setDefaultBackground can restore the divider's original
     * drawable after a palette gradient has replaced it.
     */
    private val defaultGradientBackground: Drawable? = binding.divider.background

    init {
        cardView = binding.cardView
        coverImage = binding.coverImage
        backgroundLayout = binding.contentLayout
        gradientGuideline = binding.guideline
        gradientView = binding.divider
        logoImage = binding.logoImage
        commercialLabel = binding.labelLayout
        titleText = binding.titleView
        taglineText = binding.subtitleView
    }

    /**
     * The background is reset before the image loads, so colours from earlier content never stay
     * when the new image is null or fails.
     */
    fun bind(content: CoverContent, width: Int) {
        setSize(width)
        setDefaultBackground()
        loadCoverImage(content.image, width)
        setLogo(content.logo)
        setCommercialPlaster(content)
        setContentTitle(content)
        setTagLine(content.tagLine)
    }

    fun reset() {
        coverImage.reset()
        coverImage.makeGone()

        logoImage.reset()
        logoImage.makeGone()

        commercialLabel.makeGone()
        titleText.makeGone()
        taglineText.makeGone()
    }

    private fun setSize(width: Int) {
        // For example, width 1080 gives 1080 / 1.78 = 606.7, truncated to 606 px. Adding a 120 px
        // pending strip would make the total 726.
        val coverHeight = (width / 1.78).toInt()
        val totalHeight = coverHeight + context.resources.getDimensionPixelSize(R.dimen.pending_view_height)

        setSizeAndRelayout(width, totalHeight)

        // The logo keeps its percent-of-parent height from the layout XML, now applied to the
        // computed total height.
        val logoRatio = (logoImage.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentHeight
        logoImage.setHeight((logoRatio * totalHeight).toInt())

        cardView.setSizeAndRelayout(width, totalHeight)

        // Puts the guideline 30% of the cover height down, as a fraction of the whole card. With
        // the numbers above, that is 181.8 / 726, about 0.25.
        gradientGuideline.setGuidelinePercent((coverHeight * 0.3f) / totalHeight)
    }

    private fun setLogo(logo: LogoItem?) {
        // A logo with a null or empty URL is treated the same as no logo.
        if (logo == null || logo.logoImageUrl.isNullOrEmpty()) {
            logoImage.makeGone()
            return
        }
        logoImage.setLogoImageWithScale(logo, ImageView.ScaleType.FIT_START)
        logoImage.makeVisible()
    }

    private fun setCommercialPlaster(content: CoverContent) {
        // isTvod is checked first, so content with both flags shows Expired. With neither flag,
        // the label keeps whatever visibility it already had.
        when {
            content.isTvod -> setCommercialState(LabelLayout.LabelState.Expired)
            content.isSubscribable -> setCommercialState(LabelLayout.LabelState.Cancelled)
        }
    }

    private fun setCommercialState(state: LabelLayout.LabelState) {
        commercialLabel.apply {
            setState(state)
            makeVisible()
        }
    }

    private fun setTagLine(tagLine: String?) {
        taglineText.apply {
            if (tagLine.isNullOrBlank()) {
                makeGone()
            } else {
                text = tagLine
                makeVisible()
            }
        }
    }

    private fun setContentTitle(content: CoverContent) {
        titleText.apply {
            // Only the exact empty string skips the title. In that case the view keeps its current
            // visibility.
            if (content.title != "") {
                setTitleText(content)
                makeVisible()
            }
        }
    }

    private fun setDefaultBackground() {
        backgroundLayout.setBackgroundColor(defaultBackgroundColor)
        gradientView.background = defaultGradientBackground
    }

    private fun loadCoverImage(image: Image?, width: Int) {
        val coverHeight = (width / 1.78).toInt()

        coverImage.apply {
            if (image != null) {
                // The listener is attached before loading starts, so the load result always
                // reaches it.
                attachFallbackListener()
                loadImageItem(image, width, coverHeight)
                makeVisible()
            }
        }
    }

    private fun attachFallbackListener() {
        coverImage.setFallbackListener(object : ResultCallback {
            override fun onSuccess() {
                // Runs only after a successful load, when the view is expected to hold a drawable.
                val drawable = coverImage.getDrawable()!!
                val bitmap = drawable.toBitmap()
                // Only the bottom 30% of the cover is sampled for the background colour
                val coverHeight = bitmap.getHeight() * 0.3f

                // Takes full-width rows from the bottom. For a 400 px tall bitmap, 120 rows are
                // taken starting at y = 280.
                val croppedBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    (bitmap.getHeight() - coverHeight).toInt(),
                    bitmap.getWidth(),
                    coverHeight.toInt()
                )
                setBackgroundPalette(croppedBitmap)
            }

            override fun error() {
                setDefaultBackground()
            }
        })
    }

    private fun setBackgroundPalette(bitmap: Bitmap) {
        val averageColor = computeAverageColor(bitmap)
        val hslColor = FloatArray(3)
        ColorUtils.colorToHSL(averageColor, hslColor)
        setGradientColor(hslColor)
    }

    private fun computeAverageColor(bitmap: Bitmap): Int {
        val hasAlpha = bitmap.hasAlpha()
        val pixelCount = bitmap.getWidth() * bitmap.getHeight()
        val pixels = IntArray(pixelCount)
        // The stride equals the width, so pixel (x, y) sits at index y * width + x, as read in the
        // loop below.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight())

        var red = 0
        var green = 0
        var blue = 0
        var alpha = 0

        for (y in 0 until bitmap.getHeight()) {
            for (x in 0 until bitmap.getWidth()) {
                val pixel = pixels[y * bitmap.getWidth() + x]
                // Each channel is summed across all pixels, then divided by the pixel count using
                // integer division. For example, red values 0x20 and 0x40 average to 0x30.
                red += pixel ushr 16 and 255
                green += pixel ushr 8 and 255
                blue += pixel and 255
                if (hasAlpha) {
                    alpha += pixel ushr 24
                }
            }
        }

        // Bitmaps without alpha are treated as fully opaque.
        val finalAlpha = if (hasAlpha) alpha / pixelCount else 255
        return Color.argb(finalAlpha, red / pixelCount, green / pixelCount, blue / pixelCount)
    }

    private fun setGradientColor(hslColor: FloatArray) {
        val drawables = buildGradientDrawables(adjustHslToColor(hslColor))
        // The opaque copy's colour fills the layout behind the card.
        backgroundLayout.setBackgroundColor(drawables[1].color)

        // BOTTOM_TOP starts with the first colour at the bottom. The gradient therefore runs from
        // the opaque colour up to the fully transparent copy, whose colour is modulated by its
        // alpha of 0.
        GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(drawables[1].color, drawables[0].color)
        ).apply {
            mutate()
            gradientType = GradientDrawable.LINEAR_GRADIENT
            gradientView.background = this
        }
    }

    // Keeps saturation at least 0.15 and lightness at most 0.43
    private fun adjustHslToColor(hsl: FloatArray): Int {
        // Hue is kept as is. For example, (210, 0.05, 0.8) becomes (210, 0.15, 0.43): the colour
        // gets slightly more saturated and darker.
        return ColorUtils.HSLToColor(floatArrayOf(
            hsl[0],
            max(hsl[1], 0.15f),
            min(hsl[2], 0.43f)
        ))
    }

    private fun buildGradientDrawables(color: Int): List<ColorDrawable> {
        // Two drawables share one colour: index 0 is fully transparent and index 1 is opaque.
        // setGradientColor relies on this order.
        val drawables = listOf(ColorDrawable(color), ColorDrawable(color))
        drawables[0].alpha = 0
        drawables[1].alpha = 255
        return drawables
    }
}
