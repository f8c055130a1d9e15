/*
 * Shows a horizontal carousel of line-up items in the player area, with snap-to-center scrolling
 * built from ProminentLayoutManager, a CenterSnapHelper and LineUpAdapter. Callers drive it
 * through setLineUp, which stores the screen mode and keeps the centered item centered when the
 * list is replaced, and through scrollToLineUpItem, which centers or highlights one item. When a
 * scroll settles on a new item, the scroll listener sends a navigate event with a direction and
 * the layout-manager callback plays a haptic tick. Both read the shared swipeTrackingEnabled flag,
 * so code-driven scrolls can pass silently. setupRecyclerView runs from init and assigns the
 * lateinit adapter, layout manager and snap helper that every other method uses.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.setWidth
import app.lineup3.LineUpAdapter
import app.playback.events.PlaybackEvents
import app.playback8.hapticTick
import app.player.ui.CenteredItemDecoration
import app.player.ui.SpacingItemDecoration
import app.player.ui.getMaxPlayerSize
import app.player.ui.scrollToCenter
import app.ui.binding.RecyclerContentBinding
import app.channel3.isTablet
import app.util.phoneWidth
import com.melvero.mca.go.R
import com.melvero.mca.go.player.ui.layoutManager.ProminentLayoutManager
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.findLineUpItemIndex
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.toPlayableItem
import player.content.PlayerScreenMode
import player.content.isEmbeddedHomeAutoplay
import player.content.isFullScreen
import util.log.PayTvLog

/**
 * Lista carrusel de canales embebida en la zona del reproductor.
 */
class ChannelsEmbeddedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot set to true, so the recycler is already a child of this layout
     * when init runs.
     */
    private val binding = RecyclerContentBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Assigned in init before setupRecyclerView, which sizes and configures it.
     */
    private val recyclerView: RecyclerView
    private lateinit var embeddedLineUpAdapter: LineUpAdapter
    private lateinit var prominentLayoutManager: ProminentLayoutManager
    private lateinit var linearSnapHelper: LinearSnapHelper
    /**
     * Null until the first setLineUp; isEmbeddedHomeAutoplay is called on this nullable value.
     */
    private var playerScreenMode: PlayerScreenMode? = null

    /**
     * Set once in setupRecyclerView and shared by the adapter's cover width and
     * CenteredItemDecoration.
     */
    private var itemWidth = 0

    // tracking de descentrados automáticos vs swipe manuales
    private var swipeTrackingEnabled = false

    /**
     * recyclerView must be assigned before setupRecyclerView, because applyHorizontalInset and the
     * recycler setup both use it.
     */
    init {
        recyclerView = binding.recyclerView
        swipeTrackingEnabled = true
        setupRecyclerView()
    }

    /**
     * Reads the item under the snap view from the current adapter and looks it up in the new list.
     * It returns the new index only when the item has moved: centered item at 3 and found at 5
     * gives 5, while found at 3 gives null. It must run before replaceItems, since it maps the
     * position through the old adapter contents.
     */
    private fun findPositionToCenter(lineUp: List<LineUpItem>): Int? {
        var positionToCenter: Int? = null
        val manager = recyclerView.layoutManager as ProminentLayoutManager?
        val currentSnappedView = linearSnapHelper.findSnapView(manager)
        if (currentSnappedView != null) {
            val currentPosition = recyclerView.getChildAdapterPosition(currentSnappedView)
            if (currentPosition == RecyclerView.NO_POSITION) {
                return null
            }
            val centeredItem = embeddedLineUpAdapter.mapItem(currentPosition)
            PayTvLog.info("findPositionToCenter >> ${centeredItem.log()}")
            // buscar el mismo elemento en la nueva lista
            val index = lineUp.findLineUpItemIndex(centeredItem)
            // A negative index from the lookup is skipped, and so is an unchanged index, since
            // then no scroll is needed.
            if (index != currentPosition && index >= 0) {
                // mantener el centrado
                positionToCenter = index
            }
        }
        return positionToCenter
    }

    private fun setupRecyclerView() {
        // Captured by the centered callback below; starting at NO_POSITION means the very first
        // centering never triggers a haptic tick.
        var lastCenteredPosition = RecyclerView.NO_POSITION

        applyHorizontalInset()

        // For example, a 200 px card width gives 200 * 1.84 = 368 px, truncated by toInt.
        itemWidth = (context.resources.getDimensionPixelSize(R.dimen.card_width_horizontal) * 1.84).toInt()

        // The callback reads prominentLayoutManager only when invoked, after this assignment has
        // finished. A tick needs a changed position, tracking on, a visible view and a previous
        // position; the position is recorded either way.
        prominentLayoutManager =
            ProminentLayoutManager(
                context,
                callbackItemCentered = {
                    // get index from LinearSnapHelper after animation is complete
                    val snapView = linearSnapHelper.findSnapView(prominentLayoutManager)
                    if (snapView != null) {
                        val currentPosition = recyclerView.getChildAdapterPosition(snapView)
                        if (currentPosition != lastCenteredPosition) {
                            // hacer haptic feedback solo en cambios manuales
                            if (swipeTrackingEnabled && visibility == View.VISIBLE && lastCenteredPosition != RecyclerView.NO_POSITION) {
                                // usar haptic tick sobre el RecyclerView
                                recyclerView.hapticTick()
                            }
                            lastCenteredPosition = currentPosition
                        }
                    }
                }
            )

        // Centering requested by the adapter goes through onCenterRequested, which turns tracking
        // back on.
        embeddedLineUpAdapter = LineUpAdapter(
            coverWidth = itemWidth,
            breadcrumb = Breadcrumb(),
            setCenteredPosition = { position -> onCenterRequested(position) },
        )

        // Must exist before the layout-manager callback or the scroll listener first run, since
        // both call findSnapView on it.
        linearSnapHelper = CenterSnapHelper()

        recyclerView.apply {

            layoutManager = prominentLayoutManager

            adapter = embeddedLineUpAdapter

            // agrega margenes en los extremos
            val spacing = resources.getDimensionPixelSize(R.dimen.card_spacing_horizontal)
            // Spacing is applied before the centering decoration, in the order the decorations are
            // added.
            addItemDecoration(SpacingItemDecoration(spacing))
            addItemDecoration(CenteredItemDecoration(itemWidth))

            // snap to Center
            linearSnapHelper.attachToRecyclerView(this)

            // scroll listeners
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // tracking para sendPlayableItemNavigate
                private var lastSwipedPosition = RecyclerView.NO_POSITION
                // The -1 sentinel makes the first settled item count as a new item.
                private var lastCenteredItemId: Long = -1L

                // All checks run only when scrolling comes to rest, so a fling produces at most
                // one event.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        // In embedded home autoplay mode, the list is made visible again once
                        // scrolling stops.
                        if (playerScreenMode.isEmbeddedHomeAutoplay())
                        // mostrar la lista de vuelta
                            this@ChannelsEmbeddedView.recyclerView.makeVisible()
                        // check centered position, even manually
                        val manager = recyclerView.layoutManager as ProminentLayoutManager?
                        val centeredView = linearSnapHelper.findSnapView(manager)
                        if (centeredView != null) {
                            val position = recyclerView.getChildAdapterPosition(centeredView)
                            // A missing adapter counts as zero items, so any position fails the
                            // range check.
                            val itemCount = recyclerView.adapter?.itemCount ?: 0

                            // ignorar posiciones fuera del rango
                            if (position < 0 || position >= itemCount) {
                                // Returning here also skips the reset of swipeTrackingEnabled at
                                // the end of this block.
                                return
                            }

                            val item = embeddedLineUpAdapter.mapItem(position)
                            val itemId = item.id

                            // Direction comes from comparing positions: 4 after 2 gives
                            // swipe_right, 1 after 4 gives swipe_left. The first settle after -1
                            // is always swipe_right.
                            if (position != lastSwipedPosition) {
                                val direction = if (position > lastSwipedPosition) {
                                    "swipe_right"
                                } else {
                                    "swipe_left"
                                }

                                lastSwipedPosition = position

                                // An event needs a new id as well as a new position. After a list
                                // replacement moves the same item, only the position is updated.
                                if (itemId != lastCenteredItemId) {
                                    lastCenteredItemId = itemId
                                    // With tracking off, the position and id are still recorded,
                                    // so the next manual swipe compares against this item.
                                    if (swipeTrackingEnabled) {
                                        val playableItem = item.toPlayableItem()
                                        PlaybackEvents.sendPlayableItemNavigate(playableItem, direction)
                                    }
                                }
                            }
                            // restaurar el tracking
                            swipeTrackingEnabled = true
                        }
                    }
                }
            })
        }
    }

    /**
     * Snaps to the first item when it is completely visible and to the last item when it is
     * completely visible; otherwise it uses the default nearest-to-center choice. The cast throws
     * if the layout manager is not a LinearLayoutManager.
     */
    private class CenterSnapHelper : LinearSnapHelper() {
        override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
            val linearLayoutManager = layoutManager as LinearLayoutManager
            val firstVisible = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            val lastVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition()
            // This is the last index, not the count: 10 items give 9.
            val itemCount = linearLayoutManager.itemCount - 1

            return when {
                // Si el primer elemento está visible, lo centras.
                firstVisible == 0 -> linearLayoutManager.findViewByPosition(firstVisible)

                // Si el último elemento está visible, lo centras.
                itemCount == lastVisible -> linearLayoutManager.findViewByPosition(lastVisible)

                // En otro caso, usamos el método normal.
                else -> super.findSnapView(layoutManager)
            }
        }
    }

    /**
     * Re-enables tracking, so centering requested by the adapter is reported like a swipe once it
     * settles.
     */
    private fun onCenterRequested(position: Int?) {
        swipeTrackingEnabled = true
        setCenteredPosition(position)
    }

    /**
     * Tablets use the maximum player size and phones the phone width; the same width goes on both
     * this layout and the recycler.
     */
    private fun applyHorizontalInset() {
        PayTvLog.verbose("applyHorizontalInset")

        val width = if (context.isTablet()) {
            context.getMaxPlayerSize()
        } else {
            context.phoneWidth
        }

        this.setWidth(width)
        recyclerView.setWidth(width)
    }

    /**
     * Returns NO_POSITION when there is no snap view, which scrollToLineUpItem then compares
     * against the adapter index.
     */
    private fun getCenteredPosition(): Int {
        val layoutManager = recyclerView.layoutManager as ProminentLayoutManager?
        val snapView = linearSnapHelper.findSnapView(layoutManager)
        return if (snapView != null) {
            recyclerView.getChildAdapterPosition(snapView)
        } else {
            RecyclerView.NO_POSITION
        }
    }

    /**
     * A null position starts no scroll. In embedded home autoplay the list is therefore revealed
     * here rather than by the idle listener.
     */
    private fun setCenteredPosition(position: Int?) {
        if (position != null) {
            recyclerView.scrollToCenter(position)

        } else {
            if (playerScreenMode.isEmbeddedHomeAutoplay())
            // mostrar la lista de vuelta
                recyclerView.makeVisible()
        }
    }

    /**
     * A null item does nothing. Otherwise the item is highlighted in place or scrolled to the
     * center.
     */
    fun scrollToLineUpItem(lineUpItem: LineUpItem?) {
        if (lineUpItem != null) {
            val index = embeddedLineUpAdapter.indexOf(lineUpItem)
            val centeredPosition = getCenteredPosition()

            PayTvLog.info("scrollToLineUpItem >> ${lineUpItem.log()} centeredPosition $centeredPosition, adapter %$index")

            when {
                // asegurar el resaltado del item seleccionado
                index < 0 || index == centeredPosition -> {
                    embeddedLineUpAdapter.setCenteredPosition(index)

                }

                // cuando la posición es diferente, necesito que se centre el item
                else -> {
                    // Turning tracking off keeps this scroll from sending a navigate event or a
                    // haptic tick; the idle listener turns it back on.
                    swipeTrackingEnabled = false
                    setCenteredPosition(index)
                }
            }
        }
    }

    /**
     * Order matters: the mode is stored first, then the centered item is found in the old
     * contents, then the items are replaced, then the list is scrolled or revealed.
     */
    fun setLineUp(lineUp: List<LineUpItem>, playerScreenMode: PlayerScreenMode) {
        PayTvLog.info("setLineUp >> items:${lineUp.size} : $playerScreenMode")
        this.playerScreenMode = playerScreenMode
        // hide recyclerView while updating adapter
        if (playerScreenMode.isFullScreen()) {
            // In full screen the list stays hidden while the adapter changes; only the
            // embedded-home-autoplay path makes it visible again.
            recyclerView.makeInvisible()
        }
        // centrar en el canal actual si coincide
        val centered = findPositionToCenter(lineUp)

        // actualizar el adapter
        embeddedLineUpAdapter.replaceItems(lineUp)

        // A null result, meaning the item is unchanged or not found, leaves the scroll position
        // alone.
        setCenteredPosition(centered)
    }
}
