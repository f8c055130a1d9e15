/*
 * Loads an age-rating badge from the network into an image view, accepting three rating sources.
 * Each overload works out a URL and a target size and passes them to loadRatingImage. That method
 * resets the view and then either requests a cropped, tinted image or hides the view when there is
 * no URL.
 */
package com.melvero.mca.go.common.widgets.images.networkimages

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.bff.BFFAgeRating

import app.config2.GvpConfigFacade
import app.catalog5.ImageUrlBuilder.buildCroppedImageUrl
import app.settings.AgeRatings.AgeRatingHelpers.getAgeRatingImageUrl as getAgeRatingUrl

class AgeRatingImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : NetworkImageView(context, attrs, defStyleAttr) {

    /**
     * A null URL sets the view to GONE. The final false is the flag that other callers of
     * loadWithTint name showIfError.
     */
    private fun loadRatingImage(imageUrl: String?, width: Int, height: Int) {
        reset()
        if (imageUrl != null) {
            loadWithTint(
                buildCroppedImageUrl(imageUrl, width, height),
                width,
                height,
                false)
        } else {
            visibility = View.GONE
        }
    }

    /**
     * A positive layout height gives a square of that side; for example, 48 gives 48x48. Otherwise
     * a positive width is used, and a wrap or match width becomes -1 for both sides. A null
     * program yields a null URL, which hides the view.
     */
    fun setAgeRatingImage(liveProgram: LiveSchedule?) {
        val height = layoutParams?.height?.takeIf { it > 0 }
        if (height != null) {
            loadRatingImage(
                liveProgram?.let { GvpConfigFacade.getAgeRatingUrl(it.ageRatingId, it.isAgeReviewed) },
                height,
                height)

        } else {
            val width = layoutParams?.width?.takeIf { it > 0 } ?: -1
            loadRatingImage(
                liveProgram?.let { GvpConfigFacade.getAgeRatingUrl(it.ageRatingId, it.isAgeReviewed) },
                width,
                width)
        }
    }

    /**
     * Raw layout sizes are passed through unchanged, so match and wrap values arrive as -1 and -2.
     * Missing layout params give -1.
     */
    fun setAgeRatingImage(ageRating: AgeRating?) {

        val width = layoutParams?.width ?: -1
        val height = layoutParams?.height ?: -1

        loadRatingImage(
            ageRating?.icon?.url,
            width,
            height
        )
    }

    /**
     * Works like the AgeRating overload but takes the URL from the image field.
     */
    fun setAgeRatingImage(ageRating: BFFAgeRating?) {

        val width = layoutParams?.width ?: -1
        val height = layoutParams?.height ?: -1

        loadRatingImage(
            ageRating?.image?.url,
            width,
            height
        )
    }
}
