/*
 * Shows a logo at a fixed 1.84 width-to-height ratio, works out the missing side from the layout
 * params, and asks the URL builder for an image of that height. setHeight and setWidth size the
 * view ahead of a load. The setLogoImage overloads then call loadLogo, which resets the base view,
 * tags it and passes the URL to NetworkImageView.loadImage. Every load passes showIfError false,
 * so a failed or blank URL hides the view instead of showing a placeholder.
 */
package com.melvero.mca.go.common.widgets.images.networkimages

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView
import com.melvero.mca.gvpclient.model.bff.BFFImage
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import app.catalog5.ImageUrlBuilder
import kotlin.math.roundToInt

class LogoImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    NetworkImageView(context, attrs, defStyleAttr) {

    init {
        setCustomScaleType(ScaleType.FIT_END)
    }

    private fun applySize(width: Int, height: Int) {
        val currentParams = layoutParams
        if (currentParams != null) {
            currentParams.width = width
            currentParams.height = height
        } else {
            layoutParams = ViewGroup.LayoutParams(width, height)
        }
    }

    // Logos keep a 1.84:1 width to height ratio, derived from whichever side is already set
    private fun loadLogo(logoItemId: Long, logoImageUrl: String?) {
        reset()
        tag = logoItemId.toString()

        // Height wins when both sides are set. WRAP_CONTENT and MATCH_PARENT are negative, so they
        // are skipped here. Example: a height of 50 gives a width of 92.
        val targetHeight = layoutParams?.height?.takeIf { it > 0 }
        if (targetHeight != null) {
            val (height, width) = Pair(targetHeight, targetHeight.times(1.84).roundToInt())
            loadImage(
                ImageUrlBuilder.buildRatioImageUrl(logoImageUrl, 0, height),
                width,
                height,
                false
            )
            return
        }

        val targetWidth = layoutParams?.width?.takeIf { it > 0 }
        if (targetWidth != null) {
            // Example: a width of 92 gives 92 / 1.84 = 50 for the height.
            val (height, width) = Pair(targetWidth.div(1.84).roundToInt(), targetWidth)
            loadImage(
                ImageUrlBuilder.buildRatioImageUrl(logoImageUrl, 0, height),
                width,
                height,
                false
            )
            return
        }

        // With no positive side, loadImage gets 0 by 0. It then only logs and notifies the
        // listener, and no image is requested.
        val (height, width) = Pair(0, 0)
        loadImage(
            ImageUrlBuilder.buildRatioImageUrl(logoImageUrl, 0, height),
            width,
            height,
            false
        )
    }

    fun setHeight(height: Int) {
        val width = height.times(1.84).roundToInt()
        applySize(width, height)
    }

    fun setLogoImage(logoItem: LogoItem?) {
        // A null item tags the view with -1, the same tag the BFFImage overload always uses.
        loadLogo(logoItem?.id ?: -1L, logoItem?.logoImageUrl)
    }

    fun setWidth(width: Int) {
        val height = width.div(1.84).roundToInt()
        applySize(width, height)
    }

    fun setLogoImageWithScale(logoItem: LogoItem?, scaleType: ScaleType) {
        setCustomScaleType(scaleType)
        setLogoImage(logoItem)
    }

    fun setLogoImage(logoItem: BFFImage?) {
        loadLogo(-1L, logoItem?.url)
    }
}
