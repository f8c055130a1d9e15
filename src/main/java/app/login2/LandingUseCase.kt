package app.login2

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import app.catalog5.ImageUrlBuilder
import app.catalog5.resumeIfActive
import app.config2.GvpConfigFacade
import app.image.ImageLoader
import app.image.ImageOptions
import app.login2.LandingUCState.LandingUCStateError
import app.login2.LandingUCState.LandingUCStateSuccess
import app.util.DeviceUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import util.log.PayTvLog

/**
 * UseCase responsible for preloading the landing images.
 */
class LandingUseCase(private val imageLoader: ImageLoader) : KoinComponent {
    companion object {
        /**
         * Used as a divisor for the blurred preview size. Both sides are screen width / 8 with
         * integer division, e.g. 1080 px gives 135 px.
         */
        const val MAX_PREFETCH = 8
    }

    /**
     * Executes the prefetch of images. This method retrieves the list of preload image URLs
     * from the app configuration. It then iterates over these URLs, constructing and attempting
     * to preload both blurred and cropped versions of each image. The size parameters for the
     * blurred and cropped versions are determined based on the screen width.
     *
     * @return [LandingUCStateSuccess] if every image was preloaded successfully, otherwise
     * [LandingUCStateError]. An empty list of URLs also gives [LandingUCStateError].
     */
    suspend operator fun invoke(): LandingUCState {
        val urlListPreloadImages = GvpConfigFacade.getPreloadUrls()
        val screenWidth = DeviceUtils.screenWidth(get<Context>())
        // This check must come before the map below. An empty results list contains no false, so
        // it would otherwise report success.
        if (urlListPreloadImages.isEmpty()) {
            return LandingUCStateError
        }
        val results = urlListPreloadImages.map { url ->
            val blurredUrlImage =
                ImageUrlBuilder.buildBlurredImageUrl(url, screenWidth / MAX_PREFETCH, screenWidth / MAX_PREFETCH)
            // The cropped version is square, with both sides at full screen width.
            val croppedUrlImage =
                ImageUrlBuilder.buildCroppedImageUrl(url, screenWidth, screenWidth)
            // The && chain short-circuits. A null or empty blurred URL, or a failed blurred load,
            // skips the cropped load. URLs are loaded one after another, not in parallel.
            blurredUrlImage?.isNotEmpty() == true && preloadImage(blurredUrlImage)
                    && croppedUrlImage?.isNotEmpty() == true && preloadImage(croppedUrlImage)
        }
        // One failed URL makes the whole prefetch an error, but every URL has already been
        // attempted.
        return if (results.contains(false)) LandingUCStateError else LandingUCStateSuccess
    }

    /**
     * Preloads an image from the given URL using the ImageLoader.
     *
     * The function suspends until the image is loaded successfully or fails, and resumes
     * with the result of the operation: true if the image was successfully loaded, false otherwise.
     *
     * @param url The URL of the image to be preloaded.
     * @return True if the image was successfully loaded, false if the loading failed.
     */
    private suspend fun preloadImage(url: String): Boolean = suspendCancellableCoroutine { continuation ->
        val request = ImageOptions.Builder().build()
        // Only this callback resumes the continuation, so the loader's outcome decides the
        // returned true or false.
        val callback = ImageLoadCallback(continuation)
        imageLoader.load(url, callback, request)
    }

    /**
     * Callback class for handling image loading results.
     *
     * @param continuation CancellableContinuation to resume once the image loading is complete.
     */
    class ImageLoadCallback(
        private val continuation: CancellableContinuation<Boolean>
    ) : ImageLoader.Callback<BitmapDrawable> {
        /**
         * Called when the image has been successfully loaded.
         *
         * @see ImageLoader.Callback.onResourceReady
         */
        override fun onResourceReady(resource: BitmapDrawable) {
            PayTvLog.instance.d { "Image is loaded successfully." }
            continuation.resumeIfActive(true)
        }

        /**
         * Called when the request to load an image has failed.
         *
         * @see ImageLoader.Callback.onLoadFailed
         */
        override fun onLoadFailed() {
            PayTvLog.instance.d { "Image loading failed." }
            continuation.resumeIfActive(false)
        }

        /**
         * Called when the load is cleared; the continuation is not resumed here.
         *
         * @see ImageLoader.Callback.onLoadCleared
         */
        override fun onLoadCleared() {
            PayTvLog.instance.d { "Image loading cleared." }
        }
    }
}
