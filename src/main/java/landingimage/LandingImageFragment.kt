package landingimage

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.catalog5.ImageUrlBuilder
import app.ui.binding.LandingPageBinding
import app.ui.grid.BaseBindingFragment
import app.util.DeviceUtils
import app.image.ImageLoader
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import util.log.PayTvLog

/**
 * Fragment to show a Landing image loaded from a URL over its blurred background.
 */
class LandingImageFragment : BaseBindingFragment<LandingPageBinding>(), KoinComponent {
    companion object {
        //.. Fragment arguments tag
        private const val ARGS_IMAGE_URL = "image.url"

        /**
         * Returns an instance of this class fitted into its arguments
         * @param url: url of Landing Image
         * @return Fragment object
         */
        fun newInstance(url: String): LandingImageFragment {
            // The URL goes in the arguments Bundle, so it is still there when the system
            // re-creates the fragment.
            val fragment = LandingImageFragment()
            val args = Bundle()
            args.putString(ARGS_IMAGE_URL, url)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Load remote blurred drawable used for Landing page background
     * @param blurredImageUrl: url of blurred image
     */
    private fun loadBackground(blurredImageUrl: String) {
        val imageLoader : ImageLoader = get()
        imageLoader.load(blurredImageUrl, object: ImageLoader.Callback<BitmapDrawable> {
            override fun onLoadStarted() = PayTvLog.d { "onLoadStarted" }
            override fun onLoadCleared() = PayTvLog.d { "onLoadCleared" }
            override fun onResourceReady(resource: BitmapDrawable) {
                PayTvLog.d { "onResourceReady" }
                // binding may be null if the view is destroyed before the image arrives, and the
                // result is then dropped.
                binding?.brandLogo?.setImageBitmap(resource.bitmap)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val binding = LandingPageBinding.inflate(inflater, container, false)
        return onCreateViewBinding(binding)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        //.. Check input url
        val imageUrl = arguments?.getString(ARGS_IMAGE_URL)
        // Without a URL argument nothing is loaded.
        imageUrl?.also {
            //.. Build appropriate image source & load it
            val screenWidth = DeviceUtils.getScreenWidth(context)
            // The blurred background only needs low resolution. On a 1080 px screen it is
            // requested at 135 x 135, and integer division truncates.
            val blurFactor = 8
            val blurredImageUrl = ImageUrlBuilder.buildBlurredImageUrl(
                imageUrl = imageUrl, width = screenWidth / blurFactor, height = screenWidth / blurFactor
            )
            PayTvLog.d { "blurredImageUrl: $blurredImageUrl" }
            //.. Load blurred background
            blurredImageUrl?.let { loadBackground(blurredImageUrl = it) }
            //.. Load real image
            val landingImageView = binding?.networkLogo
            // The sharp image is requested at the full screen width.
            landingImageView?.loadLandingImage(imageUrl = imageUrl, width = screenWidth)
        }
    }
}
