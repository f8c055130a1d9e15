package app.image

import android.graphics.drawable.BitmapDrawable

/**
 * Loads images from their URLs, reporting to a callback; a load can be cancelled through the
 * request it returns.
 */
interface ImageLoader {

    /** Load events, in the order they come: started, then ready or failed; cleared when cancelled. */
    interface Callback<T> {
        fun onLoadStarted() {}
        fun onResourceReady(resource: T)
        fun onLoadFailed() {}
        fun onLoadCleared() {}
    }

    /** Load events for the views: started, then success or error. */
    interface ImageCallback<T> {
        fun onStart()
        fun onSuccess(element: T)
        fun onError()
    }

    /** A load under way. */
    interface Request

    fun load(url: String, callback: Callback<BitmapDrawable>, options: ImageOptions = ImageOptions.Builder().build()): Request

    fun load(url: String, callback: ImageCallback<BitmapDrawable>, options: ImageOptions): Request

    fun cancel(request: Request)
}
