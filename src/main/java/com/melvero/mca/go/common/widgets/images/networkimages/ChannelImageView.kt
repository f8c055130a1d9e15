/*
 * Loads channel and logo images from the network at a fixed 1.84 width-to-height ratio. The size
 * is taken from whichever layout dimension is positive, and the view's tag is set to the item id.
 * For channels, a failed load can show a text placeholder. It is built from the first four
 * characters of the channel title and aligned according to the custom scale type. setHeight and
 * setWidth size the view to that same ratio.
 */
package com.melvero.mca.go.common.widgets.images.networkimages

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.annotation.DrawableRes

import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem
import com.melvero.mca.gvpclient.model.interfaces.LogoItem

import app.catalog5.ImageUrlBuilder.buildRatioImageUrl
import app.placeholder.PlaceholderType
import textdrawable.TextDrawableHelper

class ChannelImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NetworkImageView(context, attrs, defStyleAttr) {
    /**
     * Set by loadChannel and read only by showErrorPlaceholder when a load fails.
     */
    private var channelTitle: String? = null

    init {
        setCustomScaleType(ScaleType.FIT_END)
    }

    /**
     * For example, a title of "Sports One" becomes "Spor", and a null title gives empty
     * placeholder text. FIT_START aligns the text right, FIT_END aligns it left, and any other
     * scale type centres it.
     */
    private fun showErrorPlaceholder() {
        val errorTvLogo = (channelTitle?.let {
            if (it.length > DEFAULT_SIZE) {
                it.substring(0, DEFAULT_SIZE)
            } else {
                it
            }
        }) ?: ""
        val drawable = TextDrawableHelper.createDrawable(PlaceholderType.NO_CHANNEL_IMAGE, context, errorTvLogo)
        when (mCustomScaleType) {
            ScaleType.FIT_START -> drawable.align(Paint.Align.RIGHT)
            ScaleType.FIT_END -> drawable.align(Paint.Align.LEFT)
            else -> drawable.align(Paint.Align.CENTER)
        }
        setErrorDrawable(drawable)
    }

    /**
     * The placeholder drawable is set before the parent handles the failure.
     */
    override fun onLoadFailed(showIfError: Boolean) {
        if (showIfError)
            showErrorPlaceholder()
        super.onLoadFailed(showIfError)
    }

    fun setChannel(channelItem: ChannelItem?, scaleType: ScaleType) {
        loadChannel(channelItem, false, scaleType)
    }

    fun setHeight(height: Int) {
        // The width is truncated: a height of 40 gives 73.6, so the width is 73.
        val width = (height * LOGO_ASPECT_RATIO).toInt()

        if (layoutParams != null) {
            layoutParams.width = width
            layoutParams.height = height
        } else {
            layoutParams = ViewGroup.LayoutParams(width, height)
        }
    }

    /**
     * Shows a local drawable with no network load and tags the view with the drawable's hash code.
     */
    fun setImage(drawable: Drawable) {
        reset()

        scaleType = ScaleType.CENTER_INSIDE
        tag = drawable.hashCode().toString()
        setImageDrawable(drawable)
    }

    fun setWidth(width: Int) {
        // A width of 100 gives 54.35, truncated to 54.
        val height = (width / LOGO_ASPECT_RATIO).toInt()

        if (layoutParams != null) {
            layoutParams.width = width
            layoutParams.height = height

        } else {
            layoutParams = ViewGroup.LayoutParams(width, height)
        }
    }

    /**
     * Resets the view, then records the title, the scale type and the id tag (-1 when there is no
     * item). Height takes priority: a layout height of 40 gives 73x40. With only a width of 100,
     * the size is 100x54. If neither dimension is positive, the size is 0x0. The URL builder gets
     * width 0 and the derived height. hideIfError is inverted into showIfError. The optional
     * background is applied after the load request.
     */
    fun loadChannel(channelItem: ChannelItem?, hideIfError: Boolean, scaleType: ScaleType,
             @DrawableRes backgroundResource: Int? = null
    ) {
        reset()

        channelTitle = channelItem?.channelTitle
        setCustomScaleType(scaleType)
        tag = (channelItem?.id ?: -1L).toString()

        val height: Int
        val width: Int

        when {
            layoutParams.height > 0 -> {
                height = layoutParams.height
                width = (height * LOGO_ASPECT_RATIO).toInt()
            }
            layoutParams.width > 0 -> {
                width = layoutParams.width
                height = (width / LOGO_ASPECT_RATIO).toInt()
            }
            else -> {
                width = 0
                height = 0
            }
        }

        loadWithTint(
            url = channelItem?.let {
                buildRatioImageUrl(it.channelImageUrl, 0, height)
            },
            width = width,
            height = height,
            showIfError = !hideIfError)

        backgroundResource?.let {
            setBackgroundResource(it)
        }
    }

    /**
     * Uses the same sizing and tagging as loadChannel but never shows an error placeholder.
     */
    fun loadLogo(logoItem: LogoItem?, scaleType: ScaleType = ScaleType.FIT_END) {
        reset()

        setCustomScaleType(scaleType)
        tag = (logoItem?.id ?: -1L).toString()

        val height: Int
        val width: Int

        when {
            layoutParams.height > 0 -> {
                height = layoutParams.height
                width = (height * LOGO_ASPECT_RATIO).toInt()
            }
            layoutParams.width > 0 -> {
                width = layoutParams.width
                height = (width / LOGO_ASPECT_RATIO).toInt()
            }
            else -> {
                width = 0
                height = 0
            }
        }

        loadWithTint(
            url = logoItem?.let {
                buildRatioImageUrl(it.logoImageUrl, 0, height)
            },
            width = width,
            height = height,
            showIfError = false
        )
    }

    /**
     * DEFAULT_SIZE is the maximum number of placeholder characters; the ratio is width divided by
     * height.
     */
    companion object {
        private const val DEFAULT_SIZE = 4
        private const val LOGO_ASPECT_RATIO = 1.84
    }
}
