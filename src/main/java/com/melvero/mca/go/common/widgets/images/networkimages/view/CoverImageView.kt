/*
 * Shows cover-style images for many content model types, each cropped by the URL builder to the
 * exact size requested. Every load method calls setSize first. This gives the layout params
 * loadImage needs and records the size showPlaceholder checks. It then either starts a load
 * through the base class or, for a null item, shows the base placeholder. Successful loads set
 * contentDescription to the item's id, or the raw URL in loadUrl. The filtered variants go through
 * loadWithTint. loadPlaceholderBitmap keeps its own decoded bitmap and per-width drawable cache in
 * this class's companion, apart from the base class's copies.
 */
package com.melvero.mca.go.common.widgets.images.networkimages.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.Image
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.bff.BFFImage
import com.melvero.mca.gvpclient.model.interfaces.BannerItem
import com.melvero.mca.gvpclient.model.interfaces.CoverItem
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.LandscapeCoverItem
import com.melvero.mca.gvpclient.model.interfaces.SubscriptionItem
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem
import app.catalog5.ImageUrlBuilder

class CoverImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NetworkImageView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Decoded once, on the first loadPlaceholderBitmap call, and then shared by every
         * CoverImageView in the process.
         */
        private var placeholderBitmap: Bitmap? = null

        /**
         * Scaled placeholder drawables keyed by target width only, so views with the same target
         * width share one drawable instance.
         */
        private val drawableCache = SparseArray<Drawable>()
    }

    init {
        // This custom scale type is applied to every loaded bitmap, in place of the base class's
        // size-based choice.
        setCustomScaleType(ScaleType.CENTER_CROP)
    }

    fun loadCover(coverItem: CoverItem?, width: Int, height: Int) {
        setSize(width, height)

        if (coverItem != null) {
            loadImage(ImageUrlBuilder.buildCroppedImageUrl(coverItem.coverImageUrl, width, height), width, height, true)
            contentDescription = coverItem.id.toString()
        } else {
            // Relies on the setSize call above; without a positive recorded size, showPlaceholder
            // only logs and returns.
            showPlaceholder()
        }
    }

    fun loadSubscription(subscriptionItem: SubscriptionItem?, width: Int, height: Int) {
        setSize(width, height)

        if (subscriptionItem != null) {
            loadImage(ImageUrlBuilder.buildCroppedImageUrl(subscriptionItem.editorialImageUrl, width, height), width, height, true)
            contentDescription = subscriptionItem.id.toString()
        } else {
            showPlaceholder()
        }
    }

    fun loadUrl(url: String?, width: Int, height: Int, showIfError: Boolean = true) {
        setSize(width, height)

        if (url != null) {
            // The URL is used as given, with no cropping by the URL builder.
            loadImage(url, width, height, showIfError)
            contentDescription = url
        } else if (showIfError) {
            showPlaceholder()
        } else {
            // On this path the view is hidden without calling the listener or the fallback
            // listener.
            visibility = View.GONE
        }
    }

    fun loadLandscapeCover(landscapeCoverItem: LandscapeCoverItem?, width: Int, height: Int) {
        setSize(width, height)

        if (landscapeCoverItem != null) {
            loadImage(ImageUrlBuilder.buildCroppedImageUrl(landscapeCoverItem.landscapeCoverImageUrl, width, height), width, height, true)
            contentDescription = landscapeCoverItem.id.toString()
        } else {
            showPlaceholder()
        }
    }

    fun loadFilteredVideoFrame(videoFrameItem: VideoFrameItem?, width: Int, height: Int) {
        setSize(width, height)

        if (videoFrameItem != null) {
            // Same as loadVideoFrame except that the bitmap is tinted with the sky_blue color.
            loadWithTint(ImageUrlBuilder.buildCroppedImageUrl(videoFrameItem.videoFrameImageUrl, width, height), width, height, true)
            contentDescription = videoFrameItem.id.toString()
        } else {
            showPlaceholder()
        }
    }

    fun loadVideoFrame(videoFrameItem: VideoFrameItem?, width: Int, height: Int) {
        setSize(width, height)

        if (videoFrameItem != null) {
            loadImage(ImageUrlBuilder.buildCroppedImageUrl(videoFrameItem.videoFrameImageUrl, width, height), width, height, true)
            contentDescription = videoFrameItem.id.toString()
        } else {
            showPlaceholder()
        }
    }

    fun showPlaceholderSized(width: Int, height: Int) {
        // Returns before setSize, so the size recorded by an earlier call stays in place.
        if (width <= 0 || height <= 0) return
        setSize(width, height)
        showPlaceholder()
    }

    fun loadPlaceholderBitmap(width: Int, height: Int) {
        setSize(width, height)

        if (placeholderBitmap == null) {
            placeholderBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_default)
        }

        visibility = View.VISIBLE
        // Set directly, so the custom CENTER_CROP type does not apply to this placeholder.
        scaleType = ScaleType.CENTER
        // The placeholder takes a quarter of the width in landscape, half otherwise
        val targetWidth = width * if (width > height) 0.25f else 0.5f
        // Example: 400 by 225 is landscape, giving 100; 200 by 300 also gives 100, so both share
        // one cache entry.
        val targetWidthInt = targetWidth.toInt()

        val drawable = drawableCache.get(targetWidthInt) ?: run {
            // The height keeps the source bitmap's aspect ratio, with integer division rounding
            // down.
            val resultBitmap = Bitmap.createScaledBitmap(
                placeholderBitmap!!,
                targetWidthInt,
                targetWidthInt * placeholderBitmap!!.height / placeholderBitmap!!.width,
                false
            )
            BitmapDrawable(resources, resultBitmap).also {
                drawableCache.put(targetWidthInt, it)
            }
        }

        setImageDrawable(drawable)
    }

    fun loadBffImage(image: BFFImage?, width: Int, height: Int) {
        setSize(width, height)

        if (image != null) {
            loadImage(ImageUrlBuilder.buildCroppedImageUrl(image.url, width, height), width, height, true)
        } else {
            showPlaceholder()
        }
    }

    fun loadEditorial(
        editorialItem: EditorialItem?,
        width: Int,
        height: Int,
        originalFormat: Boolean = false
    ) {
        setSize(width, height)

        if (editorialItem != null) {
            val size = if (originalFormat) {
                // Original format asks for the unresized image, while the view is still sized to
                // width by height.
                ImageUrlBuilder.buildImageUrl(editorialItem.editorialImageUrl)
            } else {
                ImageUrlBuilder.buildCroppedImageUrl(editorialItem.editorialImageUrl, width, height)
            }
            loadImage(size, width, height, true)
            contentDescription = editorialItem.id.toString()
        } else {
            showPlaceholder()
        }
    }

    fun loadEditorialWide(editorialItem: EditorialItem?, width: Int, originalFormat: Boolean) {
        // Height follows a 1.78 ratio and is truncated. Example: a width of 356 gives 200.
        val height = (width.toDouble() / 1.78).toInt()
        loadEditorial(editorialItem, width, height, originalFormat)
    }

    fun loadFilteredLiveProgram(liveProgram: LiveSchedule?, width: Int, height: Int) {
        setSize(width, height)

        if (liveProgram != null) {
            loadWithTint(ImageUrlBuilder.buildCroppedImageUrl(liveProgram.videoFrameImageUrl, width, height), width, height, true)
            contentDescription = liveProgram.id.toString()
        } else {
            showPlaceholder()
        }
    }

    fun loadImageItem(
        image: Image?,
        width: Int,
        height: Int,
        filtered: Boolean = false,
        showIfError: Boolean = true
    ) {
        setSize(width, height)

        // Null when either the image or its url is null; the null case falls through to the
        // placeholder or GONE branch below.
        val url = image?.url?.let { ImageUrlBuilder.buildCroppedImageUrl(it, width, height) }

        if (url != null) {
            if (filtered) {
                loadWithTint(url, width, height, showIfError)
            } else {
                loadImage(url, width, height, showIfError)
            }
            // The non-null assertion holds because a non-null url can only come from a non-null
            // image.
            contentDescription = image!!.id.toString()
        } else if (showIfError) {
            showPlaceholder()
        } else {
            visibility = View.GONE
        }
    }

    fun loadLiveProgram(liveProgram: LiveSchedule?, width: Int, height: Int) {
        setSize(width, height)

        if (liveProgram != null) {
            loadImage(ImageUrlBuilder.buildCroppedImageUrl(liveProgram.videoFrameImageUrl, width, height), width, height, true)
            contentDescription = liveProgram.id.toString()
        } else {
            showPlaceholder()
        }
    }

    fun loadSubscriptionWide(subscription: Subscription?, width: Int) {
        val height = (width.toDouble() / 1.78).toInt()
        // Uses the same 1.78 ratio as loadEditorialWide, passing the Subscription as a
        // SubscriptionItem.
        loadSubscription(subscription, width, height)
    }

    fun loadBanner(bannerItem: BannerItem?, width: Int, height: Int) {
        setSize(width, height)

        if (bannerItem != null) {
            loadImage(ImageUrlBuilder.buildCroppedImageUrl(bannerItem.bannerImageUrl, width, height), width, height, true)
            // Uses bannerId rather than an id property for the description.
            contentDescription = bannerItem.bannerId.toString()
        } else {
            showPlaceholder()
        }
    }

}
