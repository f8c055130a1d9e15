/*
 * Drives a horizontal-style list of full-screen-width content pages, each showing a cover image,
 * title, rating, genres, logo, price and action buttons, and optionally ends with a footer button
 * page. Clicks on a page become CoverAction values sent through the CoverActionListener, while the
 * footer reports the last item's pid to genreHandler. Two pieces of adapter state shape how rows
 * are drawn: currentPid, whose row hides its cover, and selectedPids, whose rows show a replay
 * button. The pid-changing methods look up the affected row indexes and refresh only those rows,
 * so callers can change state without resetting the list.
 */
package ui.cover

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import analytics.tracking2.PriceFormatter
import app.analytics2.Breadcrumb
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.setDescription
import app.channel3.setFlexboxLayoutManager
import app.channel3.setFreeLabel
import app.channel3.setPriceText
import app.channel3.setContentTitle
import app.channel3.setWidth
import adapters.GenreListAdapter
import app.ui.binding.ButtonImageBinding
import app.ui.binding.DetailPanelBinding
import app.util.DeviceUtils
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.layouts.AgeRatingDescriptorsLayout
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.go.common.widgets.layouts.ChannelCoverLayout
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import com.melvero.mca.gvpclient.model.type.TagType
import util.log.PayTvLog

class CoverAdapter(private val listener: CoverActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Carries two callbacks as properties: actionHandler receives every per-page action, and
     * genreHandler is called only from the footer button with the pid of the last item.
     */
    interface CoverActionListener {
        val actionHandler: (action: CoverAction) -> Unit
        val genreHandler: (lastPid: String) -> Unit
    }

    /**
     * One subclass per tappable control on a page; every one except OnGenreItemClicked carries the
     * full CoverContent and the Breadcrumb created for that bind.
     */
    sealed class CoverAction {
        data class OnPlayItemClicked(val coverContent: CoverContent, val breadcrumb: Breadcrumb) : CoverAction()
        data class OnGenreItemClicked(val genre: String, val contentId: Long) : CoverAction()
        data class OnInfoItemClicked(val coverContent: CoverContent, val breadcrumb: Breadcrumb) : CoverAction()
        data class OnSubscribeItemClicked(val coverContent: CoverContent, val breadcrumb: Breadcrumb) : CoverAction()
        data class OnPurchaseItemClicked(val coverContent: CoverContent, val breadcrumb: Breadcrumb) : CoverAction()
        data class OnReplayTrailerItemClicked(val coverContent: CoverContent, private val breadcrumb: Breadcrumb) : CoverAction()
        data class OnWishlistItemClicked(val coverContent: CoverContent, val breadcrumb: Breadcrumb) : CoverAction()
        data class OnShareItemClicked(val coverContent: CoverContent, private val breadcrumb: Breadcrumb) : CoverAction()
    }

    companion object

    /**
     * Read by getItemCount; changing it here sends no notify call, so it takes effect at the next
     * data refresh such as setItems.
     */
    private var showFooter: Boolean = false
    private var items: MutableList<CoverContent> = ArrayList()
    /**
     * Pids whose pages show the replay button; selectPid adds to it and deselectPid or
     * clearCurrentPid remove from it.
     */
    var selectedPids: MutableList<String> = ArrayList()
        private set
    /**
     * Pid whose page hides its cover image; selectPid and clearCurrentPid reset it.
     */
    var currentPid: String = ""
        private set

    /**
     * Runs after a replay click; the pid is removed only when an item still holds it, and that row
     * is then redrawn so bindReplay hides the button.
     */
    private fun deselectPid(pid: String) {
        val index = indexOfPid(pid)
        PayTvLog.i()
        if (index != -1) {
            selectedPids.remove(pid)
            refreshItem(index)
        }
    }

    /**
     * Returns -1 when no item has the pid, which refreshItem and the callers treat as nothing to
     * redraw.
     */
    private fun indexOfPid(pid: String): Int {
        val coverContent = items.firstOrNull {
            it.pid == pid
        }
        val index = if (coverContent != null) {
            items.indexOf(coverContent)
        } else {
            -1
        }
        PayTvLog.i()
        return index
    }

    private fun refreshItem(position: Int) {
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    /**
     * The old index is looked up before currentPid changes so that both the previously current
     * row, which shows its cover again, and the new one, which hides it, are redrawn.
     */
    fun updateCurrentPid(pid: String) {
        val oldIndex = indexOfPid(currentPid)
        PayTvLog.i()
        currentPid = pid
        val newIndex = indexOfPid(currentPid)
        refreshItem(oldIndex)
        refreshItem(newIndex)
    }

    /**
     * A null argument falls back to currentPid; either way currentPid is reset, that pid is
     * dropped from selectedPids, and only the row holding that pid is refreshed.
     */
    fun clearCurrentPid(pid: String?) {
        val oldPid = if (pid != null) {
            pid
        } else {
            currentPid
        }
        val index = indexOfPid(oldPid)
        PayTvLog.i()
        currentPid = ""
        selectedPids.remove(oldPid)
        refreshItem(index)
    }

    /**
     * Java callers see this setter under the name showFooter.
     */
    @JvmName("showFooter")
    fun setShowFooter(showFooter: Boolean) {
        this.showFooter = showFooter
    }

    /**
     * Mutates the tags on the passed object itself, then redraws the row at the position where
     * that object is found so bindFavorite picks up the new icon; tag types other than FAVORITE
     * and FOLLOW change nothing but still trigger the redraw.
     */
    fun updateTag(coverContent: CoverContent, tagType: TagType, tagValue: Boolean) {
        val index = items.indexOf(coverContent)
        when (tagType) {
            TagType.FAVORITE -> coverContent.tags.favorite = tagValue
            TagType.FOLLOW -> coverContent.tags.follow = tagValue
            else -> Unit
        }
        PayTvLog.i(coverContent.toString())
        notifyItemChanged(index)
    }

    /**
     * An empty list shows no footer even when showFooter is set, so the footer only ever appears
     * after at least one item. With 3 items and the footer on, the count is 4.
     */
    override fun getItemCount(): Int {
        return when {
            items.isEmpty() -> 0
            showFooter -> items.size + 1
            else -> items.size
        }
    }

    // The position right after the last item holds the footer button (view type 1).
    override fun getItemViewType(position: Int): Int {
        // With 3 items the footer sits at position 3, the first index past the items.
        return if (position == items.size) {
            1
        } else {
            0
        }
    }

    /**
     * Copies the list into the adapter's own list, so later changes to the caller's list do not
     * reach the adapter; the whole list is redrawn.
     */
    fun setItems(list: List<CoverContent>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * A recycled content holder is reset first so the previous item's image is not left visible
     * while the new one loads.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ContentViewHolder -> holder.apply {
                clear()
                bind(items[position], listener)
            }
            is ButtonViewHolder -> holder.bind(listener)
        }
    }

    /**
     * View type 1 is the footer from getItemViewType; every other value inflates a content page.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val binding = ButtonImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ButtonViewHolder(binding)
        } else {
            val binding = DetailPanelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ContentViewHolder(binding)
        }
    }

    /**
     * Returns null for any position outside the items, including the footer position.
     */
    fun getItemAt(position: Int): CoverContent? {
        return if (position in items.indices) {
            items[position]
        } else {
            null
        }
    }

    /**
     * Reads the final item, so it needs a non-empty list; the footer that calls it exists only
     * while getItemCount sees items.
     */
    val lastPid: String
        get() = items[items.size - 1].pid

    /**
     * Selecting a pid also clears currentPid, but only when an item has that pid; otherwise
     * neither list nor currentPid changes.
     */
    fun selectPid(pid: String) {
        val index = indexOfPid(pid)
        PayTvLog.i()
        if (index != -1) {
            selectedPids.add(pid)
            currentPid = ""
            refreshItem(index)
        }
    }

    /**
     * Inner class so the bind helpers can read the adapter's selectedPids, currentPid and listener
     * directly.
     */
    inner class ContentViewHolder(binding: DetailPanelBinding) : RecyclerView.ViewHolder(binding.root) {

        private val container: View = binding.container
        private val coverImageView: CoverImageView = binding.imageView
        private val channelCoverLayout: ChannelCoverLayout = binding.channelCoverImageBox
        private val titleTextView: DecoratorTextView = binding.title
        private val descriptionTextView: DecoratorTextView = binding.description
        private val ageRatingLayout: AgeRatingDescriptorsLayout = binding.ageRatingDescriptorsBox
        private val genreRecyclerView: RecyclerView = binding.metadataRecyclerView
        private val infoTextView: DecoratorTextView = binding.programInfo
        private val buttonLayout: ButtonLayout = binding.buttonLayout
        private val shareImageView: ImageView = binding.shareIcon
        private val moreInfoImageView: ImageView = binding.watchlistIcon
        private val favoriteImageView: ImageView = binding.favouriteIcon
        private val replayImageView: AppCompatImageButton = binding.playIconImage

        init {
            // Each page spans the full screen width.
            val context = coverImageView.context
            val screenWidth = DeviceUtils.getScreenWidth(context)
            container.setWidth(screenWidth)
        }

        private fun bindDescription(coverContent: CoverContent) {
            descriptionTextView.setDescription(coverContent)
        }

        /**
         * A new GenreListAdapter is created on each bind so the click callback carries this item's
         * contentId.
         */
        private fun bindGenres(genres: List<String>?, contentId: Long, listener: CoverActionListener) {
            if (genres.isNullOrEmpty()) {
                genreRecyclerView.makeGone()
            }
            genreRecyclerView.setFlexboxLayoutManager()
            val genreAdapter = GenreListAdapter(genreRecyclerView.context,
                    { genre ->
                        listener.actionHandler(CoverAction.OnGenreItemClicked(genre, contentId))
                    }
            )
            genreRecyclerView.adapter = genreAdapter
            genreAdapter.setGenres(genres)
            genreRecyclerView.makeVisible()
        }

        private fun bindMoreInfo(item: CoverContent, breadcrumb: Breadcrumb) {
            moreInfoImageView.setOnClickListener { view ->
                listener.actionHandler(CoverAction.OnInfoItemClicked(item, breadcrumb))
            }
        }

        /**
         * Purchase takes priority over subscribe. The lowest price among the pricings is shown;
         * for prices 4.99, 2.99 and 7.99 the sorted list starts with 2.99, which is formatted and
         * shown. An empty pricing list leaves the text as it was.
         */
        private fun bindPrice(coverContent: CoverContent) {
            when {
                coverContent.isPurchaseVisible -> {
                    val pricings = coverContent.pricings
                    val cheapestPricing = pricings.sortedBy { it.price }.firstOrNull()
                    if (cheapestPricing != null) {
                        val formattedPrice = PriceFormatter.formatPrice(cheapestPricing)
                        infoTextView.setPriceText(formattedPrice)
                    }
                }
                coverContent.isSubscribeVisible -> infoTextView.setFreeLabel()
                else -> infoTextView.makeGone()
            }
        }

        /**
         * A missing or empty url hides the logo box; otherwise the url is wrapped in a LogoItem
         * whose id is fixed at -1 and ignores writes, since only the url is supplied.
         */
        private fun bindLogo(logoImageUrl: String?) {
            if (!logoImageUrl.isNullOrEmpty()) {
                val coverLayout = channelCoverLayout
                val logo = object : LogoItem {
                    override val logoImageUrl: String
                        get() = logoImageUrl

                    override var id: Long
                        get() = -1L
                        set(value) {}
                }
                val logoWidth = coverLayout.resources.getDimensionPixelSize(R.dimen.cover_channel_logo_width)
                val logoPlaceholderResourceId = R.color.logo_placeholder
                val logoMarginResourceId = R.dimen.cover_channel_logo_margin
                coverLayout.bindLogo(logo, logoWidth, logoPlaceholderResourceId, logoMarginResourceId)
                coverLayout.makeVisible()
            } else {
                channelCoverLayout.makeGone()
            }
        }

        /**
         * The click sends the replay action and then deselects the pid, which removes the button
         * on the next redraw of this row.
         */
        private fun bindReplay(item: CoverContent, breadcrumb: Breadcrumb) {
            replayImageView.setOnClickListener { view ->
                listener.actionHandler(CoverAction.OnReplayTrailerItemClicked(item, breadcrumb))
                deselectPid(item.pid)
            }
            val imageButton = replayImageView
            if (selectedPids.contains(item.pid)) {
                imageButton.makeVisible()
            } else {
                imageButton.makeGone()
            }
        }

        private fun bindShare(item: CoverContent, breadcrumb: Breadcrumb) {
            shareImageView.setOnClickListener { view ->
                listener.actionHandler(CoverAction.OnShareItemClicked(item, breadcrumb))
            }
        }

        /**
         * Either the follow or the favorite tag is enough to show the selected icon; only when
         * both are false is the default icon used.
         */
        private fun bindFavorite(item: CoverContent, breadcrumb: Breadcrumb) {
            val imageView = favoriteImageView
            if (!item.tags.follow && !item.tags.favorite) {
                imageView.setImageResource(R.drawable.picto_favorite_default)
            } else {
                imageView.setImageResource(R.drawable.picto_favorite_selected)
            }
            imageView.setOnClickListener { view ->
                listener.actionHandler(CoverAction.OnWishlistItemClicked(item, breadcrumb))
            }
        }

        private fun bindTitle(coverContent: CoverContent) {
            titleTextView.setContentTitle(coverContent)
        }

        private fun bindRating(coverContent: CoverContent) {
            ageRatingLayout.setAgeRatingAndDescriptors(coverContent.ageRating, coverContent.descriptors)
        }

        /**
         * The checks run in a fixed priority: play first, then subscribe, then purchase, and only
         * when none is visible the non-primary "more" button, which also sends
         * OnPurchaseItemClicked.
         */
        private fun bindButton(item: CoverContent, breadcrumb: Breadcrumb, listener: CoverActionListener) {
            buttonLayout.setMinWidth(R.dimen.cover_button_min_width)
            when {
                item.isPlayVisible -> {
                    buttonLayout.applyPrimaryStyleAlt()
                    buttonLayout.setTextResourceAndIcon(R.string.cta_play, R.drawable.picto_play)
                    buttonLayout.setOnClickListener { view ->
                        listener.actionHandler(CoverAction.OnPlayItemClicked(item, breadcrumb))
                    }
                }
                item.isSubscribeVisible -> {
                    buttonLayout.applyPrimaryStyleAccent()
                    buttonLayout.setTextResourceAndIcon(R.string.subscribe, R.drawable.picto_subscribe)
                    buttonLayout.setOnClickListener { view ->
                        listener.actionHandler(CoverAction.OnSubscribeItemClicked(item, breadcrumb))
                    }
                }
                item.isPurchaseVisible -> {
                    buttonLayout.applyPrimaryStyleHighlight()
                    buttonLayout.setTextResourceAndIcon(R.string.buy, R.drawable.picto_buy)
                    buttonLayout.setOnClickListener { view ->
                        listener.actionHandler(CoverAction.OnPurchaseItemClicked(item, breadcrumb))
                    }
                }
                else -> {
                    buttonLayout.setPrimaryButton(false)
                    buttonLayout.setTextResourceAndIcon(R.string.more, R.drawable.picto_more)
                    buttonLayout.setOnClickListener { view ->
                        listener.actionHandler(CoverAction.OnPurchaseItemClicked(item, breadcrumb))
                    }
                }
            }
        }

        /**
         * Width comes from the screen and height keeps a ratio of 1.78 to 1, about 16:9; on a
         * 1080-pixel-wide screen 1080 / 1.78 is 606.7, truncated to 606.
         */
        private fun bindCover(item: CoverContent) {
            val context = coverImageView.context
            val width = DeviceUtils.getScreenWidth(context)
            val height = (width / 1.78).toInt()
            // Errors are not drawn as a drawable, so a failed load leaves the image area empty.
            coverImageView.setShowDrawableError(false)
            coverImageView.loadImageItem(item.image, width, height)
            // The cover of the current item is hidden while its trailer is shown.
            if (item.pid == currentPid) {
                PayTvLog.i(item.log())
                coverImageView.makeInvisible()
            } else {
                PayTvLog.i(item.log())
                coverImageView.makeVisible()
            }
        }

        /**
         * One Breadcrumb is created per bind and shared by every action this page can send.
         * Helpers that attach click listeners capture this item, so each rebind replaces them with
         * ones for the new item.
         */
        fun bind(item: CoverContent, listener: CoverActionListener) {
            PayTvLog.i(item.log())
            val breadcrumb = Breadcrumb()
            bindCover(item)
            bindTitle(item)
            bindRating(item)
            bindGenres(item.genres, item.id, listener)
            bindDescription(item)
            bindLogo(item.logo?.logoImageUrl)
            bindButton(item, breadcrumb, listener)
            bindShare(item, breadcrumb)
            bindMoreInfo(item, breadcrumb)
            bindFavorite(item, breadcrumb)
            bindPrice(item)
            bindReplay(item, breadcrumb)
        }

        /**
         * Only the cover image is reset here; the other views are overwritten by the next bind.
         */
        fun clear() {
            coverImageView.reset()
        }
    }

    /**
     * Footer page sized to the screen width like the content pages.
     */
    inner class ButtonViewHolder(binding: ButtonImageBinding) : RecyclerView.ViewHolder(binding.root) {

        private val frameLayout: FrameLayout = binding.buttonContainer
        private val buttonLayout: ButtonLayout = binding.buttonLayout

        fun bind(listener: CoverActionListener) {
            val context = frameLayout.context
            val screenWidth = DeviceUtils.getScreenWidth(context)
            frameLayout.setWidth(screenWidth)
            val button: ButtonLayout = buttonLayout
            button.setPrimaryButton(true)
            button.setText(R.string.read_more_button_text)
            button.setOnClickListener { view -> onButtonClick(listener, this@CoverAdapter, view) }
        }

        /**
         * Reads lastPid from the adapter at click time, so the pid reflects the items present then
         * rather than when the footer was bound.
         */
        private fun onButtonClick(listener: CoverActionListener, adapter: CoverAdapter, view: View) {
            val lastPid = adapter.lastPid
            listener.genreHandler.invoke(lastPid)
        }
    }
}
