package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.channel3.setChannelTitle
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import databinding.LineUpItemDraggableBinding
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.log
import util.log.PayTvLog

/**
 * LineUpItemDraggableLayout: Encapsulation Layout to a LineUpItem corresponding draggable layout.
 */
class LineUpItemDraggableLayout
/**
 * JvmOverloads generates the one-, two- and three-argument constructors used when the view is
 * inflated from XML.
 */
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Inflated and attached to this view, so all child references below are resolved once at
    // construction.
    private val binding: LineUpItemDraggableBinding =
        LineUpItemDraggableBinding.inflate(LayoutInflater.from(context), this, true)

    val foregroundView: View = binding.foregroundView
    private val channelNumberTextView: DecoratorTextView = binding.channelNumberTextView
    private val channelCoverLayout: ChannelCoverLayout = binding.channelCoverLayout
    private val titleTextView: DecoratorTextView = binding.titleTextView
    private val favoriteImageView: ImageView = binding.favoriteImageView
    private val favoriteView: View = binding.favoriteView
    private val dragImageView: ImageView = binding.dragImageView
    private val shadowView: View = binding.shadowView

    /**
     * notifyItemClick
     *
     * @param lineUpItem   The item whose favorite view was clicked
     * @param view         The clicked view
     */
    private fun notifyItemClick(onAction: (LineUpItemAction) -> Unit, lineUpItem: LineUpItem?, view: View?) {
        // Only the item is forwarded in the action; the clicked view is not passed on, and a row
        // without an item reports nothing.
        lineUpItem?.let { onAction(LineUpItemAction.ItemClick(it)) }
    }

    /**
     * setChannelAlpha
     *
     * @param isFavorite True if is favorite
     */
    private fun setChannelAlpha(isFavorite: Boolean) {
        // Non-favorite channels are drawn at 30% opacity so favorites stand out.
        if (isFavorite) {
            channelCoverLayout.alpha = 1.0f
        } else {
            channelCoverLayout.alpha = 0.3f
        }
    }

    /**
     * setChannelImage
     *
     * @param liveChannel
     */
    private fun setChannelImage(liveChannel: LiveChannel) {
        val channelCoverSize = resources.getDimensionPixelSize(R.dimen.profile_avatar_width)
        // fallbackTextSize takes a dimension resource ID, not a pixel value. It is set before
        // bindLiveChannel so the fallback uses it.
        channelCoverLayout.setFallbackTextSize(R.dimen.content_title_text_size)
        channelCoverLayout.bindLiveChannel(liveChannel, channelCoverSize)
    }

    /**
     * setFavorite
     *
     * @param isFavorite True if is favorite
     */
    private fun setFavorite(isFavorite: Boolean) {
        val isFavoriteIcon = if (isFavorite) R.drawable.watchlist_on_icon else R.drawable.watchlist_off_icon
        favoriteImageView.setImageResource(isFavoriteIcon)
        favoriteImageView.makeVisible()
        setChannelAlpha(isFavorite)
    }

    /**
     * hideShadowView
     */
    fun hideShadowView() {
        shadowView.makeGone()
        // The drag handle dims to 0.3 while the shadow is hidden; showShadowView brings it back to
        // full opacity.
        dragImageView.alpha = 0.3f
    }

    /**
     * bind
     *
     * @param lineUpItem   Provides information used to fill the item
     * @param dragEnabled      True to show the position and the drag handle
     * @param onAction Receives the action when the favorite view is clicked
     */
    fun bind(position: Int, lineUpItem: LineUpItem, dragEnabled: Boolean, favoriteViewEnabled: Boolean, onAction: (LineUpItemAction) -> Unit) {
        PayTvLog.d(lineUpItem.log())

        // Set numbering
        channelNumberTextView.text = if(dragEnabled) (position + 1).toString() else lineUpItem.liveChannel.dial.toString()
        channelNumberTextView.makeVisible()

        // Set item image
        setChannelImage(lineUpItem.liveChannel)

        // Set title
        titleTextView.setChannelTitle(lineUpItem.liveChannel)

        // Set favorite status
        favoriteView.visibility = if(favoriteViewEnabled) View.VISIBLE else View.GONE
        setFavorite(lineUpItem.favorite)

        // The listener captures this lineUpItem and is replaced on every bind; reset clears it.
        favoriteView.setOnClickListener { view: View ->
            notifyItemClick(onAction,  lineUpItem, view)
        }

        // Show dragging buttons
        if(dragEnabled) {
            dragImageView.makeVisible()
        } else {
            dragImageView.makeInvisible()
        }
    }

    /**
     * showShadowView
     */
    fun showShadowView() {
        shadowView.makeVisible()
        dragImageView.alpha = 1.0f
    }

    /**
     * reset
     */
    fun reset() {
        channelNumberTextView.text = ""

        channelCoverLayout.reset()
        channelCoverLayout.alpha = 1.0f

        titleTextView.text = ""

        favoriteImageView.makeInvisible()

        favoriteView.setOnClickListener(null)

        dragImageView.alpha = 0.3f

        shadowView.makeInvisible()
    }

    /**
     * setHiddenView
     *
     * @param lineUpItem   Provides information used to fill the item
     */
    fun setHiddenView(lineUpItem: LineUpItem) {
        // Shows the cover and title with the favorite opacity, but hides the number, favorite icon
        // and drag handle. No click listener is set.
        PayTvLog.d(lineUpItem.log())

        // Numbering
        channelNumberTextView.makeInvisible()

        // Set item image
        setChannelImage(lineUpItem.liveChannel)
        setChannelAlpha(lineUpItem.favorite)

        // Set title
        titleTextView.setChannelTitle(lineUpItem.liveChannel)

        favoriteImageView.makeInvisible()
        dragImageView.makeInvisible()
    }
}
