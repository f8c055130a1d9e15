/*
 * Displays an image fetched by the ImageLoader from Koin, with placeholder, error drawable, tint,
 * rounding and scale-type handling shared by its subclasses. A load first records the size through
 * setSize. It then either fails at once for a blank URL or stores the returned request so that
 * reset can cancel it. The image callback and onLoadFailed both end in the public listener's
 * onSuccess, and the fallback listener gets success or error. When a load fails, showPlaceholder
 * draws the error drawable or a scaled default cover from a process-wide cache. It always restores
 * the default background first.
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
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import callbacks.ImageListener
import app.callbacks.ResultCallback
import com.melvero.mca.go.R
import app.image.ImageLoader
import app.image.ImageOptions
import app.image.ImageLoader.Request
import util.log.PayTvLog
import org.koin.java.KoinJavaComponent

open class NetworkImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {

        /**
         * Decoded lazily on the first placeholder that has no error drawable, and shared by every
         * instance.
         */
        private var placeholderBitmap: Bitmap? = null

        /**
         * Scaled default-cover drawables keyed by target width, shared across all instances.
         */
        private val drawableCache = SparseArray<Drawable>()
    }

    private var fallbackListener: ResultCallback? = null
    var listener: ImageListener? = null
    /**
     * Captured from the view's background when the object is constructed, and replaced whenever
     * setBackgroundColor is called.
     */
    private var defaultBackground: Drawable? = background
    private var errorDrawable: Drawable? = null
    /**
     * When false, showPlaceholder draws no image and leaves only the background. reset sets it
     * back to true.
     */
    private var showDrawableError = true
    /**
     * Recorded by setSize. showPlaceholder refuses to draw unless both values are positive.
     */
    private var requestedWidth = 0
    private var requestedHeight = 0
    private var customScaleType: ScaleType? = null
    /**
     * The last request handed to the ImageLoader. loadImage itself does not cancel an earlier one;
     * only reset does.
     */
    private var request: Request? = null

    protected var mCustomScaleType: ScaleType?
        get() = customScaleType
        set(customScaleType) {
            this.customScaleType = customScaleType
        }

    private fun notifyFallbackError() = fallbackListener?.error()

    private fun notifyListenerSuccess() = listener?.onSuccess()

    private fun notifyFallbackSuccess() = fallbackListener?.onSuccess()

    /**
     * Clears the image and restores the background before cancelling any in-flight request, so the
     * view starts blank for the next load.
     */
    fun reset() {
        showDrawableError = true
        setImageDrawable(null)
        restoreBackground()
        request?.let { KoinJavaComponent.get<ImageLoader>(ImageLoader::class.java).cancel(it) }
    }

    private fun restoreBackground() {
        scaleType = ScaleType.FIT_XY
        defaultBackground?.takeIf { it != background }?.let { drawable ->
            val bounds = drawable.bounds
            // Keeps the drawable's left and top bounds but sets right and bottom to the requested
            // width and height.
            defaultBackground?.setBounds(bounds.left, bounds.top, requestedWidth, requestedHeight)
            background = defaultBackground
        }
    }

    private fun setBitmapScaleType(bitmap: Bitmap) {
        // A custom scale type, set by the Logo and Cover subclasses, overrides the size-based
        // choice below.
        customScaleType?.let {
            scaleType = it
            return
        }

        layoutParams?.let { params ->
            val width = params.width
            val height = params.height

            val realWidth = bitmap.width
            val realHeight = bitmap.height

            // FIT_XY only when the bitmap is at least as large as the params on both axes.
            // Example: params 300 by 200 with a 600 by 400 bitmap give FIT_XY; a 200 by 400 bitmap
            // gives CENTER_CROP. Negative MATCH_PARENT or WRAP_CONTENT values always pass this
            // check.
            scaleType = if (width <= realWidth && height <= realHeight) {
                ScaleType.FIT_XY
            } else {
                ScaleType.CENTER_CROP
            }
        }
    }

    protected open fun onLoadFailed(showIfError: Boolean) {
        notifyFallbackError()

        if (showIfError) {
            // showPlaceholder notifies the listener itself, unless it returns early for lack of a
            // size.
            showPlaceholder()
        } else {
            visibility = View.GONE
            // The listener gets onSuccess even here, so it marks that loading finished rather than
            // that an image was shown.
            notifyListenerSuccess()
        }
    }

    fun loadWithTint(url: String?, width: Int, height: Int, showIfError: Boolean) {
        loadImage(url, width, height, showIfError, tintColor = ResourcesCompat.getColor(resources, R.color.sky_blue, null))
    }

    protected fun loadImage(
        imageUrl: String?,
        width: Int,
        height: Int,
        showIfError: Boolean,
        rounded: Boolean = false,
        tintColor: Int = Int.MAX_VALUE
    ) {
        // A size check plus non-null params is required. Without it the call only logs and
        // notifies the listener, and no request is made.
        if (width > 0 && height > 0 && layoutParams != null) {
            setSize(width, height)

            if (imageUrl.isNullOrBlank()) {
                // A blank URL goes straight to the failure path without contacting the loader.
                onLoadFailed(showIfError)
            } else {
                val options = ImageOptions.Builder()
                    .defaults()
                    .tint(tintColor)
                    .apply { if (rounded) round() }.build()
                val callback = object : ImageLoader.ImageCallback<BitmapDrawable> {
                    override fun onStart() {}

                    override fun onSuccess(element: BitmapDrawable) {
                        visibility = View.VISIBLE
                        element.bitmap?.let { bitmap ->
                            setBitmapScaleType(bitmap)
                            setImageBitmap(bitmap)
                        }
                        notifyFallbackSuccess()
                        notifyListenerSuccess()
                    }
                    override fun onError() = onLoadFailed(showIfError)
                }
                // Stored so that a later reset can cancel it before another load.
                request = KoinJavaComponent.get<ImageLoader>(ImageLoader::class.java).load(imageUrl, callback, options)
            }
        } else {
            PayTvLog.d(this@NetworkImageView, "loadImage has no size image = $layoutParams")
            notifyListenerSuccess()
        }
    }

    fun showPlaceholder() {
        // This guard keeps a zero-sized target width from reaching createScaledBitmap.
        if (requestedWidth <= 0 || requestedHeight <= 0) {
            PayTvLog.d(this@NetworkImageView, "showPlaceholder has no size width = $requestedWidth, height = $requestedHeight")
            return
        }
        visibility = View.VISIBLE
        restoreBackground()
        if (showDrawableError) {
            errorDrawable?.let { drawable ->
                setImageDrawable(drawable)
            } ?: run {
                scaleType = ScaleType.CENTER
                // The placeholder takes a quarter of the width in landscape, half otherwise
                val targetWidth = requestedWidth * if (requestedWidth > requestedHeight) 0.25f else 0.5f
                val targetWidthInt = targetWidth.toInt()

                val drawable = drawableCache.get(targetWidthInt) ?: run {
                    if (placeholderBitmap == null) {
                        placeholderBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_default_cover)
                    }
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
        }
        notifyListenerSuccess()
    }

    fun setSize(width: Int, height: Int) {
        this@NetworkImageView.requestedWidth = width
        this@NetworkImageView.requestedHeight = height
        val currentParams = layoutParams
        // Skips reassigning identical params, since setting layoutParams requests a new layout.
        if (currentParams != null && currentParams.width == width && currentParams.height == height) {
            return
        }
        layoutParams = currentParams?.apply {
            this.width = width
            this.height = height
        } ?: ViewGroup.LayoutParams(width, height)
    }

    fun setShowDrawableError(showDrawableError: Boolean) {
        this.showDrawableError = showDrawableError
    }

    override fun setBackgroundColor(@ColorInt color: Int) {
        super.setBackgroundColor(color)
        // Remembered so that restoreBackground puts this color back after placeholders or resets.
        defaultBackground = background
    }

    fun setCustomScaleType(scaleType: ScaleType) {
        this.mCustomScaleType = scaleType
    }

    fun setErrorDrawable(errorDrawable: Drawable?) {
        this.errorDrawable = errorDrawable
    }

    override fun toString() = "[NetworkImageView] listener=" + listener + " hash=" + super.toString()
    fun setFallbackListener(fallbackListener: ResultCallback) {
        this.fallbackListener = fallbackListener
    }
}
