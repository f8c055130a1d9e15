/*
 * Renders a video-on-demand card as a poster on the left and an info column on the right holding
 * the title, duration, genre, logo and commercialization icon. setSize derives the card height
 * from the width and splits the width between the poster and the info column. setView first clears
 * every child through clearView, then fills them from the item and uses the stored height to size
 * the poster. setSize should therefore run before setView, since coverHeight is 0 until then.
 * Children are fetched through a lazily created per-instance id-to-view cache, and the click
 * callbacks are read only when a click happens.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.CommercializationIconView
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.utils.ViewUtils
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem

class AuraVoDCoverLayout : FrameLayout {

    /**
     * All three constructors inflate the same layout and mark the commercialization icon as
     * top-left.
     */
    constructor(context: Context?) : super(context) {
        ViewUtils.inflateLayout(this, R.layout.widget_cover_vod_aura)
        (findCachedView(R.id.commercialization_icon_cover_vod) as CommercializationIconView).setTopLeft(true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        ViewUtils.inflateLayout(this, R.layout.widget_cover_vod_aura)
        (findCachedView(R.id.commercialization_icon_cover_vod) as CommercializationIconView).setTopLeft(true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        ViewUtils.inflateLayout(this, R.layout.widget_cover_vod_aura)
        (findCachedView(R.id.commercialization_icon_cover_vod) as CommercializationIconView).setTopLeft(true)
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Class variables
    // -----------------------------------------------------------------------------------------------------------------

    private var onOptionsClickListener: (() -> Unit)? = null
    private var onCoverClickListener: (() -> Unit)? = null
    /**
     * Set only by setSize; setView derives the poster width from it as 68% of this height.
     */
    private var coverHeight = 0

    /**
     * Created on first lookup; maps a view id to the child found for it.
     */
    private var viewCache: HashMap<Int, View>? = null

    // -----------------------------------------------------------------------------------------------------------------
    // Custom view methods
    // -----------------------------------------------------------------------------------------------------------------

    // Sets the view from a VoD item, an optional logo item and the user subscriptions. If the
    // logo is not used, just pass a 'null' value to 'logoItem'.
    fun setView(vodItem: VoDItem, logoItem: LogoItem?, userSubscriptions: List<Subscription>) {
        // Prepare the view
        clearView()

        // Vod cover image
        (findCachedView(R.id.movie_cover_layout) as MovieCoverLayout).setCover(vodItem, (coverHeight * 0.68).toInt(), coverHeight)

        // Logo image. If it is not present just not show anything
        logoItem?.logoImageUrl?.let {
            // A null logo item, a null URL or an empty URL all leave the logo and its shadow as
            // clearView left them.
            if (it.isNotEmpty()) {
                (findCachedView(R.id.image_logo_cover_vod) as LogoImageView).setLogoImage(logoItem)
                // The shadow becomes visible only together with a loaded logo; clearView sets it
                // back to INVISIBLE.
                findCachedView(R.id.shadow_logo_cover_vod).visibility = View.VISIBLE
            }
        }

        // Set the title
        (findCachedView(R.id.text_title_cover_vod) as DecoratorTextView).setTitleText(vodItem)
        // Set the duration in time foramt. If it is not present, just not show anything
        // for that text
        if (vodItem.duration > 0) (findCachedView(R.id.text_duration_cover_vod) as DecoratorTextView).setDurationText(vodItem)
        else (findCachedView(R.id.text_duration_cover_vod) as DecoratorTextView).visibility = View.GONE
        // Sets genre text
        (findCachedView(R.id.text_genre_cover_vod) as DecoratorTextView).setGenreText(vodItem, 2)

        // Sets commercialization info depending on the current user subscriptions
        (findCachedView(R.id.commercialization_icon_cover_vod) as CommercializationIconView).setCommercializationInfo(vodItem, userSubscriptions)

        // Set the click listener on the main cover frame and on the options button
        (findCachedView(R.id.image_cover_container) as ConstraintLayout).setOnClickListener { onCoverClickListener?.invoke() }
        (findCachedView(R.id.options_button_cover_vod) as ImageView).setOnClickListener { onOptionsClickListener?.invoke() }
    }

    /**
     * The lambda is invoked when the options button is clicked, so setting it before or after
     * setView both work; a later call replaces the earlier action.
     */
    fun setOnOptionsClickListener(action: (() -> Unit)) {
        onOptionsClickListener = action
    }

    fun setOnCoverClickListener(action: (() -> Unit)) {
        onCoverClickListener = action
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Internal methods
    // -----------------------------------------------------------------------------------------------------------------

    // Clears the cover, the texts, the commercialization icon and the logo of the view.
    fun clearView() {
        (findCachedView(R.id.movie_cover_layout) as MovieCoverLayout).clear()
        (findCachedView(R.id.text_title_cover_vod) as DecoratorTextView).text = ""
        (findCachedView(R.id.text_duration_cover_vod) as DecoratorTextView).text = ""
        (findCachedView(R.id.text_genre_cover_vod) as DecoratorTextView).text = ""
        (findCachedView(R.id.commercialization_icon_cover_vod) as CommercializationIconView).clear()
        (findCachedView(R.id.image_logo_cover_vod) as LogoImageView).clear()
        // INVISIBLE keeps the shadow's space in the layout while no logo is shown.
        findCachedView(R.id.shadow_logo_cover_vod).visibility = View.INVISIBLE
    }

    /**
     * Example: width 356 gives height 200, poster 136 x 200, info column 220 wide with left
     * padding 17 and right padding 8, logo 40 with margin 8, title text 21 px, duration and genre
     * 16 px.
     */
    fun setSize(width: Int) {
        coverHeight = (width / 1.78).toInt()

        // When the view has no layout params yet, fresh ones are created with this size; otherwise
        // the existing ones are resized in place.
        if (layoutParams == null)
            // No layout params yet: create them with the cover size
            layoutParams = ViewGroup.LayoutParams(width, coverHeight)
        else
            layoutParams.apply {
                this.width = width
                this.height = coverHeight
            }

        // The logo height and margins are applied only when the logo's params are ConstraintLayout
        // params.
        val logoImageViewLayoutParams = (findCachedView(R.id.image_logo_cover_vod) as LogoImageView).layoutParams as? ConstraintLayout.LayoutParams
        logoImageViewLayoutParams?.apply {
            // The logo cannot exceed de 20% of the available height
            val logoHeight = (coverHeight * 0.2).toInt()
            (findCachedView(R.id.image_logo_cover_vod) as LogoImageView).setHeight(logoHeight)
            // The margin is 20% of the logo height, set on the top and right only.
            val logoMargin = (logoHeight * 0.2).toInt()
            setMargins(0, logoMargin, logoMargin, 0)
        }

        // Must match the width setView passes to setCover, which uses the same 0.68 * coverHeight
        // formula.
        val movieWidth = (coverHeight * 0.68).toInt()
        (findCachedView(R.id.movie_cover_layout) as MovieCoverLayout).layoutParams?.apply {
            this.width = movieWidth
            this.height = coverHeight
        }
        (findCachedView(R.id.linearlayout_info_cover_vod) as LinearLayout).layoutParams?.apply {
            // The info column takes whatever width the poster leaves, so poster and column
            // together fill the card.
            this.width = width - movieWidth
            this.height = coverHeight
        }
        (findCachedView(R.id.linearlayout_widget_cover_vod) as LinearLayout).layoutParams?.apply {
            this.width = width
            this.height = coverHeight
        }

        // 5% of the card width, truncated; the right side gets half of it (17 and 8 for width
        // 356).
        val smallPaddingSize = (width * 0.05).toInt()
        (findCachedView(R.id.linearlayout_info_cover_vod) as LinearLayout).setPadding(smallPaddingSize, 0, smallPaddingSize / 2, 0)
        (findCachedView(R.id.text_title_cover_vod) as DecoratorTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 0.06).toInt().toFloat())
        (findCachedView(R.id.text_duration_cover_vod) as DecoratorTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 0.045).toInt().toFloat())
        (findCachedView(R.id.text_genre_cover_vod) as DecoratorTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 0.045).toInt().toFloat())
    }

    /**
     * Checks the cache first; on a miss it searches the inflated tree with findViewById and stores
     * the result for the next call.
     */
    private fun findCachedView(viewId: Int) : View {
        if (viewCache == null) viewCache = HashMap()

        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            viewCache!![viewId] = view
        }

        return view!!
    }

}
