/*
 * Implements ImageLoader on Glide. Each load overload builds a CustomTarget that turns Glide's
 * events into the caller's callback type, then passes it to start, which applies the cache and
 * crop options and begins the load. The returned GlideRequest keeps that target so cancel can
 * clear it. Bitmaps become BitmapDrawables through toDrawable, and size maps the Int.MAX_VALUE
 * size to Glide's original size.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

/**
 * The image loader on Glide: each load goes to a target that hands the bitmap on as a
 * BitmapDrawable, tinted when the options ask.
 */
class ImageLoaderImpl(private val context: Context) : ImageLoader {

    /**
     * Holds the target, which is what Glide needs to clear the load.
     */
    private class GlideRequest(val target: CustomTarget<Bitmap>) : ImageLoader.Request

    /**
     * Width and height both get size(options), so a maxSize of 200 gives a 200x200 target.
     */
    override fun load(url: String, callback: ImageLoader.Callback<BitmapDrawable>, options: ImageOptions): ImageLoader.Request =
        start(url, options, object : CustomTarget<Bitmap>(size(options), size(options)) {
            override fun onLoadStarted(placeholder: Drawable?) = callback.onLoadStarted()
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) =
                callback.onResourceReady(toDrawable(resource, options))
            override fun onLoadFailed(errorDrawable: Drawable?) = callback.onLoadFailed()
            override fun onLoadCleared(placeholder: Drawable?) = callback.onLoadCleared()
        })

    override fun load(url: String, callback: ImageLoader.ImageCallback<BitmapDrawable>, options: ImageOptions): ImageLoader.Request =
        start(url, options, object : CustomTarget<Bitmap>(size(options), size(options)) {
            override fun onLoadStarted(placeholder: Drawable?) = callback.onStart()
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) =
                callback.onSuccess(toDrawable(resource, options))
            override fun onLoadFailed(errorDrawable: Drawable?) = callback.onError()
            // ImageCallback has no cleared event, so a cleared load is not reported.
            override fun onLoadCleared(placeholder: Drawable?) = Unit
        })

    /**
     * The safe cast skips requests this loader did not make.
     */
    override fun cancel(request: ImageLoader.Request) {
        (request as? GlideRequest)?.let { Glide.with(context).clear(it.target) }
    }

    private fun start(url: String, options: ImageOptions, target: CustomTarget<Bitmap>): ImageLoader.Request {
        // Uncached loads skip both the memory and the disk cache; cached ones use Glide's
        // automatic disk strategy.
        var requestOptions = RequestOptions()
            .diskCacheStrategy(if (options.cached) DiskCacheStrategy.AUTOMATIC else DiskCacheStrategy.NONE)
            .skipMemoryCache(!options.cached)
        if (options.rounded) {
            requestOptions = requestOptions.circleCrop()
        }
        Glide.with(context).asBitmap().load(url).apply(requestOptions).into(target)
        return GlideRequest(target)
    }

    private fun toDrawable(bitmap: Bitmap, options: ImageOptions) =
        BitmapDrawable(context.resources, bitmap).apply {
            // Int.MAX_VALUE is the no-tint value.
            if (options.tintColor != Int.MAX_VALUE) setTint(options.tintColor)
        }

    private fun size(options: ImageOptions) =
        if (options.maxSize == Int.MAX_VALUE) Target.SIZE_ORIGINAL else options.maxSize

    /** Options for loads that keep the image within a given size. */
    class Builder {
        /**
         * Wraps ImageOptions.Builder: withDefaults turns caching on, and build(120) gives options
         * with maxSize 120, uncached unless withDefaults was called first.
         */
        private val builder = ImageOptions.Builder()

        fun withDefaults() = apply { builder.defaults() }

        fun build(size: Int): ImageOptions = builder.maxSize(size).build()
    }
}
