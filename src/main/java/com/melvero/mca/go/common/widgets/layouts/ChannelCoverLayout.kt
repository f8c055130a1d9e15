/*
 * A FrameLayout that inflates a card and fills it from a channel, a collection, a live channel, a
 * logo item or a line-up item. Every public bind method first calls reset(), which hides each
 * child view and clears texts, images and the corner radius, so a recycled view keeps nothing from
 * its last use. Each bind then sizes the cover through setCoverSize, sets the card colour, and
 * chooses between an icon image, a background or banner image, and a text title as fallback. On
 * several paths an image view is shown only from its ImageListener callback, so it stays gone
 * until the load reports back.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import app.analytics2.Breadcrumb
import app.catalog5.ImageUrlBuilder
import callbacks.ImageListener
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.setVisibleOrGone
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt
import fonts.FontStyle
import app.util.getTypeface
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.CommercializationIconView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.Channel
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import com.melvero.mca.gvpclient.model.type.CollectionType
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.ImageType
import com.melvero.mca.gvpclient.model.type.MiniatureType
import ui.lineup.LineUpItemListener
import java.util.Locale
import java.util.StringTokenizer

class ChannelCoverLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    companion object {
        /**
         * Forwards the click with the breadcrumb's contentType; when no listener is given the
         * click does nothing.
         */
        private fun notifyItemClick(listener: LineUpItemListener?, item: LineUpItem,
                                    position: Int, breadcrumb: Breadcrumb, view: View) {
            listener?.onItemClicked(item, position, breadcrumb.contentType)
        }
    }

    private var backgroundImageView: CoverImageView
    private var cardView: CardView
    private var commercializationIconView: CommercializationIconView
    private var dialTextView: DecoratorTextView
    private var home_blocked_imageView: ImageView
    private var favorite_imageView: ImageView
    private var iconImageView: CoverImageView
    private var titleTextView: DecoratorTextView

    /**
     * Holds a dimension resource id, not a pixel value, because setTitle passes it to
     * resources.getDimension; null selects the default fallback dimension.
     */
    private var fallbackTextSize: Int? = null

    /**
     * Affects only upper-case titles, and only those drawn after this call, so set it before
     * binding.
     */
    fun setFallbackTextSize(textSize: Int) {
        fallbackTextSize = textSize
    }

    /**
     * The layout is inflated with this view as its root, so the lookups below find the inflated
     * children and the title view gets layout params that setCoverSize can later change.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.common_widget_channel_cover_layout, this)
        iconImageView = findViewById(R.id.iconImageView)
        backgroundImageView = findViewById(R.id.backgroundImageView)
        titleTextView = findViewById(R.id.titleTextView)
        cardView = findViewById(R.id.cover_cardView)
        commercializationIconView = findViewById(R.id.commercialization_iconView)
        dialTextView = findViewById(R.id.dial_textView)
        favorite_imageView = findViewById(R.id.favorite_imageView)
        home_blocked_imageView = findViewById(R.id.home_blocked_imageView)
    }

    /**
     * With NONE the background stays hidden; otherwise a null URL becomes "" and
     * loadBackgroundImage hides the view again, so makeVisible here lasts only while a URL exists.
     */
    private fun setBackground(backgroundImageType: ImageType, backgroundMiniatureType: MiniatureType,
                              channel: Channel, coverWidth: Int, coverHeight: Int) {

        val backgroundUrl: String
        when (backgroundMiniatureType) {
            MiniatureType.NONE -> {
                backgroundImageView.makeGone()
            }
            else -> {
                backgroundUrl = channel.getImageUrl(backgroundImageType) ?: ""
                backgroundImageView.makeVisible()
                loadBackgroundImage(backgroundUrl, coverWidth, coverHeight)
            }
        }
    }

    /**
     * A non-empty URL is requested cropped to the exact cover size, and the view is shown again
     * when the listener fires.
     */
    private fun loadBackgroundImage(backgroundUrl: String, coverWidth: Int, coverHeight: Int) {
        when {
            backgroundUrl.isEmpty() -> backgroundImageView.makeGone()
            else -> backgroundImageView.run {
                listener = ImageListener { makeVisible() }
                loadUrl(ImageUrlBuilder.buildCroppedImageUrl(backgroundUrl, coverWidth, coverHeight), coverWidth, coverHeight)
            }
        }
    }

    /**
     * A null banner falls back to an upper-case title. A banner is drawn into the background view,
     * which reset left gone, so it appears only after the load callback; an empty but non-null URL
     * is still requested.
     */
    private fun setBanner(channel: Channel, coverWidth: Int, coverHeight: Int) {
        val backgroundUrl = channel.getImageUrl(ImageType.BANNER)
        when (backgroundUrl) {
            null -> setTitle(channel.title, true)
            else -> backgroundImageView.run {
                backgroundImageView.listener = ImageListener { backgroundImageView.makeVisible() }
                backgroundImageView.loadUrl(ImageUrlBuilder.buildCroppedImageUrl(backgroundUrl, coverWidth, coverHeight), coverWidth, coverHeight)
            }
        }
    }

    /**
     * TITLE gives a mixed-case bold title. IMAGE with a missing or empty URL leaves both icon and
     * title gone, as reset left them, so the cover shows only its background.
     */
    private fun setIcon(iconImageType: ImageType, iconMiniatureType: MiniatureType, channel: Channel, coverWidth: Int) {
        when (iconMiniatureType) {
            MiniatureType.NONE -> {
                iconImageView.makeGone()
                titleTextView.makeGone()
            }
            MiniatureType.TITLE -> setTitle(channel.title, toUpperCase = false)
            MiniatureType.IMAGE -> {
                val iconImageUrl = channel.getImageUrl(iconImageType) ?: ""
                if (!iconImageUrl.isNullOrEmpty()) {
                    iconImageView.makeVisible()
                    setIconImage(channel.title, coverWidth, iconImageUrl, false, 0.63)
                }
            }
        }
    }

    /**
     * An empty URL hides the icon and shows the title instead. Otherwise the width is coverWidth
     * times sizeFactor, cut down to an integer, and the height uses a 1.84 ratio: a 400 px cover
     * with the default 0.90 gives 360 by 195, because 360 / 1.84 = 195.65 is truncated.
     */
    private fun setIconImage(title: String?, coverWidth: Int, iconImageUrl: String, toUpperCase: Boolean, sizeFactor: Double = 0.90) {

        if (iconImageUrl.isNullOrEmpty()) {
            iconImageView.makeGone()
            setTitle(title, toUpperCase)
        } else {
            val width = (coverWidth * sizeFactor).toInt()
            iconImageView.run {
                listener = ImageListener { iconImageView.makeVisible() }
                setCustomScaleType(ImageView.ScaleType.CENTER_INSIDE)
                // The URL gets a height of 0 and only the target width, while the view is given
                // both the width and the height.
                loadUrl(ImageUrlBuilder.buildRatioImageUrl(iconImageUrl, width, 0),
                        width, (width / 1.84).toInt())
            }
        }
    }

    /**
     * A null or empty title hides the text view, so the cover may show nothing.
     */
    private fun setTitle(title: String?, toUpperCase: Boolean) {
        if (title.isNullOrEmpty()) {
            titleTextView.makeGone()

        } else {
            titleTextView.apply {
                // StringTokenizer splits on whitespace. One word gets one line; more words, or a
                // blank title that yields zero tokens, get two lines.
                maxLines = when {
                    StringTokenizer(title).countTokens() != 1 -> 2
                    else -> 1
                }

                when (toUpperCase) {

                    true -> {
                        // Locale.ROOT keeps the upper-casing the same on every device locale.
                        text = title?.uppercase(Locale.ROOT)
                        setTypeface(context.getTypeface(FontStyle.EXTRA_BOLD))
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(fallbackTextSize
                                ?: R.dimen.form_cover_layout_fallback_text_size))
                    }

                    false -> {
                        text = title
                        typeface = context.getTypeface(FontStyle.BOLD)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.form_cover_layout_item_text_size))
                    }

                }

                makeVisible()
            }
        }
    }

    /**
     * reset runs before the null check, so a null channel leaves an empty cover. The height is the
     * width over 1.78, truncated: 320 gives 179. With an icon URL both the icon, at 0.63 of the
     * width, and the background are loaded; without one the banner or a title is used.
     */
    fun bindChannel(channel: Channel?, coverWidth: Int) {

        reset()

        channel ?: return

        val coverHeight = (coverWidth / 1.78).toInt()

        setCoverSize(coverWidth, coverHeight)

        cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.channel_background))

        val iconImageUrl = channel.getImageUrl(ImageType.ICON)

        if (iconImageUrl != null) {
            setIconImage(channel.title, coverWidth, iconImageUrl, true, 0.63)

            // A null background becomes "", which loadBackgroundImage turns into a hidden
            // background.
            channel.getImageUrl(ImageType.BACKGROUND).let { loadBackgroundImage(it ?: "", coverWidth, coverHeight) }

        } else {
            setBanner(channel, coverWidth, coverHeight)
        }

    }

    /**
     * Each known collection type sets a width-to-height ratio and a corner radius. SPORT and CAST
     * keep the square 1.0 ratio, and CAST uses half the width as radius, which gives a circle.
     */
    fun bindCollection(collectionType: CollectionType,
                       backgroundImageType: ImageType,
                       backgroundMiniatureType: MiniatureType,
                       iconImageType: ImageType,
                       iconMiniatureType: MiniatureType,
                       collection: Channel?,
                       coverWidth: Int) {

        reset()

        collection ?: return

        var coverHeight = 1.0
        var radius = 0f

        when (collectionType) {

            CollectionType.STANDARD -> {
                coverHeight = 1.8
            }

            CollectionType.GENRE -> {
                coverHeight = 1.8
                radius = context.resources.getDimensionPixelSize(R.dimen.infinite_list_genres_image_radius).toFloat()
            }

            CollectionType.VIDEO_APP -> {
                coverHeight = 1.8
                radius = context.resources.getDimensionPixelSize(R.dimen.infinite_list_video_apps_image_radius).toFloat()
            }

            CollectionType.SPORT -> {
                radius = context.resources.getDimensionPixelSize(R.dimen.infinite_list_sports_image_radius).toFloat()
            }

            CollectionType.HIGHLIGHT -> {
                coverHeight = 0.67
                radius = context.resources.getDimensionPixelSize(R.dimen.infinite_list_highlights_image_radius).toFloat()
            }

            CollectionType.CAST -> {
                radius = (coverWidth/2).toFloat()
            }

            else -> {
                // Other types fall back to the channel layout, which resets again, uses the 1.78
                // ratio and ignores the image and miniature types passed here.
                bindChannel(collection, coverWidth)
                return
            }

        }

        cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.channel_background))

        // coverHeight holds the width-to-height ratio here
        val coverH = (coverWidth / coverHeight).roundToInt()

        setCoverSize(coverWidth, coverH)

        cardView.radius = radius

        setIcon(iconImageType, iconMiniatureType, collection, coverWidth)
        setBackground(backgroundImageType, backgroundMiniatureType, collection, coverWidth, coverH)
    }

    /**
     * Sizes from the height, not the width: 100 px gives a width of 184. coverBgColor is a colour
     * resource id and coverRadiusDimen is a dimension resource id; each falls back to a default
     * when null.
     */
    fun bindLiveChannel(liveChannel: LiveChannel?, coverHeight: Int, coverBgColor: Int? = null, coverRadiusDimen: Int? = null) {

        reset()

        liveChannel ?: return

        if (coverBgColor != null) {
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, coverBgColor))
        } else {
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cover_background))
        }

        val coverWidth = (coverHeight * 1.84).toInt()

        setCoverSize(coverWidth, coverHeight)

        if (coverRadiusDimen != null) {
            cardView.radius = context.resources.getDimensionPixelSize(coverRadiusDimen).toFloat()
        } else {
            cardView.radius = 0f
        }

        var iconImageUrl = liveChannel.iconImageURL
        // A null or empty icon URL falls back to the logo URL. If the logo is also null nothing is
        // drawn; if it is empty, setIconImage shows the upper-case channel title instead.
        if (iconImageUrl.isNullOrEmpty()) {
            iconImageUrl = liveChannel.logoImageURL
        }

        iconImageUrl?.let { setIconImage(liveChannel.channelTitle, coverWidth, it, true) }
    }

    /**
     * Works like bindLiveChannel. The title passed is "", so an empty logo URL leaves the cover
     * blank instead of showing text.
     */
    fun bindLogo(logoItem: LogoItem?, coverHeight: Int, coverBgColor: Int?, coverRadiusDimen: Int?) {

        reset()

        logoItem ?: return

        if (coverBgColor != null) {
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, coverBgColor))
        } else {
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cover_background))
        }

        val coverWidth = (coverHeight * 1.84).toInt()

        setCoverSize(coverWidth, coverHeight)

        if (coverRadiusDimen != null) {
            cardView.radius = context.resources.getDimensionPixelSize(coverRadiusDimen).toFloat()
        } else {
            cardView.radius = 0f
        }

        val imageUrl = logoItem.logoImageUrl

        if (imageUrl != null) setIconImage("", coverWidth, imageUrl, true)
    }

    /**
     * Clears the radius, images, texts, badges and the commercialization icon. It leaves the card
     * colour and any click listener set by bindLineUpItem in place; each bind sets the colour
     * again.
     */
    fun reset() {

        cardView.setRadius(0f)

        iconImageView.makeGone()
        iconImageView.reset()

        backgroundImageView.makeGone()
        backgroundImageView.reset()

        titleTextView.makeGone()
        titleTextView.text = ""

        favorite_imageView.makeGone()
        home_blocked_imageView.makeGone()

        dialTextView.makeGone()
        dialTextView.text = ""

        commercializationIconView.apply {
            makeGone()
            hideIcon()
        }

    }

    /**
     * The item is not nullable here, so reset is always followed by a full bind. Sizing and the
     * icon-or-title choice follow bindChannel, using the live channel's URLs.
     */
    fun bindLineUpItem(lineUpItem: LineUpItem, coverWidth: Int, homeZoneStatus: HomeZoneStatus, position: Int, listener: LineUpItemListener?, breadcrumb: Breadcrumb) {

        reset()

        val liveChannel = lineUpItem.liveChannel

        val coverHeight = (coverWidth / 1.78).toInt()

        setCoverSize(coverWidth, coverHeight)

        cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cover_background))

        val iconImageUrl = liveChannel.iconImageURL
        if (iconImageUrl != null) {
            setIconImage(liveChannel.channelTitle, coverWidth, iconImageUrl, true, 0.63)

            loadBackgroundImage(liveChannel.backgroundImageURL ?: "", coverWidth, coverHeight)

        } else {
            // The fallback uses the channel name, not channelTitle as the icon path does.
            setTitle(liveChannel.name, true)

        }

        // The dial number shows only for items that are not hidden and whose channel mode is not
        // NON_SUBSCRIBED.
        if (!lineUpItem.hidden && liveChannel.mode != LiveChannelMode.NON_SUBSCRIBED) {
            dialTextView.text = liveChannel.dial.toString()
            dialTextView.makeVisible()
        }

        favorite_imageView.setVisibleOrGone(lineUpItem.favorite)
        // The home-blocked badge needs both a blocked channel and an OUT_OF_HOME zone status.
        home_blocked_imageView.setVisibleOrGone(liveChannel.isHomeBlocked &&
                homeZoneStatus == HomeZoneStatus.OUT_OF_HOME)
        // The first flag is true only for non-subscribed channels; the second is always false
        // here.
        commercializationIconView.updateFromFlags(
            liveChannel.mode == LiveChannelMode.NON_SUBSCRIBED,
            false
        )

        // The lambda captures position and breadcrumb as they are at bind time, so rebinding is
        // needed when the adapter position changes.
        setOnClickListener {
            notifyItemClick(listener, lineUpItem, position, breadcrumb, it)
        }

    }

    /**
     * Existing layout params are changed in place; when none exist, the lambda after ?: is invoked
     * at once to create new ones. The title width is then set to 90% of the cover, rounded: 320
     * gives 288.
     */
    private fun setCoverSize(cover_width: Int, cover_height: Int) {

        layoutParams?.apply {
            width = cover_width
            height = cover_height
        } ?: { layoutParams = ViewGroup.LayoutParams(cover_width, cover_height) }()

        titleTextView.layoutParams.width = (cover_width * 0.9).roundToInt()
    }
}
