/*
 * Requests an item's card image at widths derived from the injected screen widths, without waiting
 * for or using the result. download picks one or two cell widths depending on the wide-layout
 * flag, each width gets a cropped URL from the first non-empty image field, and each URL is loaded
 * on the IO dispatcher with a callback that does nothing.
 */
package app.deeplink

import android.graphics.drawable.BitmapDrawable
import app.di.AppModule2
import com.melvero.mca.gvpclient.model.app.PlayableItem
import app.image.ImageLoader
import app.image.ImageOptions
import app.catalog5.ImageUrlBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class DownloadImagesUseCase : KoinComponent {
    private val config: ImageOptions by inject { parametersOf(Int.MAX_VALUE) }
    private val imageLoader: ImageLoader by inject()
    private val wideLayout: Boolean by inject(AppModule2.WIDE_LAYOUT)
    /**
     * Cell widths are fractions of the injected screen widths, truncated: a smallest width of 1000
     * gives 480 here and 950 for the full cell.
     */
    private val smallCellWidth = (get<Int>(AppModule2.SMALLEST_SCREEN_WIDTH) * 0.48).toInt()
    private val largeCellWidth = (get<Int>(AppModule2.LARGEST_SCREEN_WIDTH) * 0.48).toInt()
    private val fullCellWidth = (get<Int>(AppModule2.SMALLEST_SCREEN_WIDTH) * 0.95).toInt()

    private fun downloadImages(item: PlayableItem) {
        // A wide layout requests both half-width sizes; otherwise only the near-full-width size is
        // requested.
        if (wideLayout) {
            downloadImage(item, smallCellWidth)
            downloadImage(item, largeCellWidth)
        } else {
            downloadImage(item, fullCellWidth)
        }
    }

    private fun downloadImage(item: PlayableItem, cellWidth: Int) {
        // Height keeps roughly a 1.78:1 landscape ratio: width 480 gives 269.
        val cardHeightBig = (cellWidth / 1.78).toInt()
        val url =
            if (!item.editorialImageUrl.isNullOrEmpty()) {
                ImageUrlBuilder.buildCroppedImageUrl(item.editorialImageUrl, cellWidth, cardHeightBig)
            } else if (!item.landscapeCoverImageUrl.isNullOrEmpty()) {
                ImageUrlBuilder.buildCroppedImageUrl(item.landscapeCoverImageUrl, cellWidth, cardHeightBig)
            } else if (!item.coverImageUrl.isNullOrEmpty()) {
                // A portrait cover is cropped narrower, 0.68 of the height: height 269 gives width
                // 182.
                val cardWidthSmall = (cardHeightBig * 0.68).toInt()
                ImageUrlBuilder.buildCroppedImageUrl(
                    item.coverImageUrl,
                    cardWidthSmall,
                    cardHeightBig
                )
            } else {
                null
            }

        if (url != null) {
            val callback = ImageCallback()
            // Launched in GlobalScope, so the load is not tied to any caller's lifecycle or
            // cancellation.
            GlobalScope.launch(Dispatchers.IO) {
                imageLoader.load(url, callback, config)
            }
        }
    }

    class ImageCallback : ImageLoader.ImageCallback<BitmapDrawable> {
        override fun onStart() {
        }

        override fun onError() {
        }

        override fun onSuccess(bitmapDrawable: BitmapDrawable) {
        }
    }

    fun download(item: PlayableItem) {
        downloadImages(item)
    }

    companion object
}
