/*
 * Turns ItemTouchHelper gestures on line-up rows into LineUpAction callbacks. A swipe in the
 * configured direction removes the row from the adapter and reports Remove for left or Favorite
 * for right. A long-press drag reorders rows through the adapter and reports a single Move when
 * the gesture ends. Drag state lives in dragging, dragFromPosition and dragToPosition, which
 * onSelectedChanged, onMove and clearView must update in that order. A swipe shifts only the row's
 * foregroundView, at a quarter of the finger distance.
 */
package app.lineup2

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.lineup.LineUpAdapter
import com.melvero.mca.gvpclient.model.app.LineUpItem

class LineUpSwipeCallback(
    private val adapter: LineUpAdapter,
    private val swipeDirection: SwipeDirection,
    private val dragEnabled: Boolean = false,
    favoriteViewEnabled: Boolean = false,
    private val onDragAction: (LineUpAction) -> Unit,
) : ItemTouchHelper.Callback() {

    enum class SwipeDirection {
        LEFT, RIGHT, NONE
    }
    /**
     * Set when a drag starts and cleared by the first onMove, so that only the first move records
     * the start position.
     */
    private var dragging = false
    /**
     * Row whose swipe is being completed; getMovementFlags gives it no flags while this is set.
     */
    private var activeViewHolder: LineUpAdapter.LineUpViewHolder? = null
    private var dragFromPosition = RecyclerView.NO_POSITION
    private var dragToPosition = RecyclerView.NO_POSITION
    /**
     * Pushes the drag and favorite-view flags into the adapter once, before any gesture can reach
     * this callback.
     */
    init {
        adapter.setDragEnabled(dragEnabled)
        adapter.setHidden(favoriteViewEnabled)
    }

    /**
     * Offsets only foregroundView by a quarter of dX, so a 200 px swipe shifts it 50 px while the
     * rest of the row stays in place behind it.
     */
    private fun drawSwipe(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder?,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        viewHolder as LineUpAdapter.LineUpViewHolder
        getDefaultUIUtil().onDraw(
            canvas,
            recyclerView,
            viewHolder.foregroundView,
            dX / 4f,
            dY,
            actionState,
            isCurrentlyActive
        )
    }

    /**
     * Applies the same quarter-distance foreground offset as drawSwipe, for the draw-over pass.
     */
    private fun drawSwipeOver(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder?,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        viewHolder as LineUpAdapter.LineUpViewHolder
        getDefaultUIUtil().onDrawOver(
            canvas,
            recyclerView,
            viewHolder.foregroundView,
            dX / 4f,
            dY,
            actionState,
            isCurrentlyActive
        )
    }

    /**
     * NONE yields no swipe flags, so ItemTouchHelper offers no swipe for the row.
     */
    private fun directionToFlag(direction: SwipeDirection) = when (direction) {
        SwipeDirection.LEFT -> ItemTouchHelper.LEFT
        SwipeDirection.RIGHT -> SWIPE_FLAG_RIGHT
        SwipeDirection.NONE -> 0
    }

    /**
     * Resets the foreground offset, drops the item with a full refresh and clears the active row,
     * but only when onSwiped stored one; Remove is emitted in either case.
     */
    private fun onSwipeLeft(lineUpItem: LineUpItem) {
        activeViewHolder?.let {
            getDefaultUIUtil().clearView(it.foregroundView)
            adapter.removeItem(lineUpItem)
            adapter.notifyDataSetChanged()
            activeViewHolder = null
        }
        onDragAction(LineUpAction.Remove(lineUpItem))
    }

    /**
     * Works like onSwipeLeft but reports Favorite, so the row also leaves this list when it is
     * favorited.
     */
    private fun onSwipeRight(lineUpItem: LineUpItem) {
        activeViewHolder?.let {
            getDefaultUIUtil().clearView(it.foregroundView)
            adapter.removeItem(lineUpItem)
            adapter.notifyDataSetChanged()
            activeViewHolder = null
        }
        onDragAction(LineUpAction.Favorite(lineUpItem))
    }

    private fun resetDragPositions() {
        dragFromPosition = RecyclerView.NO_POSITION
        dragToPosition = RecyclerView.NO_POSITION
    }

    /**
     * Any non-idle gesture on a line-up row tells the adapter that a drag started, but only a real
     * drag arms dragging.
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder is LineUpAdapter.LineUpViewHolder) {
            adapter.onStartDrag(viewHolder)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                dragging = true
            }
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    /**
     * Looks up the item while its position still refers to it, then stores the row so the swipe
     * handlers can reset and remove it; other direction values are ignored.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val pos = viewHolder.bindingAdapterPosition
        val lineupItem = adapter.getItem(pos)
        activeViewHolder = viewHolder as LineUpAdapter.LineUpViewHolder
        when (direction) {
            ItemTouchHelper.LEFT -> onSwipeLeft(lineupItem)
            SWIPE_FLAG_RIGHT -> onSwipeRight(lineupItem)
        }
    }

    /**
     * Ends a gesture. For example, dragging row 2 down two places runs onMove(2,3), which sets
     * from to 2, then onMove(3,4), which sets to to 4, and Move(2,4) is sent here. A drag with no
     * onMove leaves dragging true and sends nothing, and so does a drag that returns to its start.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is LineUpAdapter.LineUpViewHolder) {
            if (!dragging && dragFromPosition != dragToPosition) {
                onDragAction(LineUpAction.Move(dragFromPosition, dragToPosition))
                resetDragPositions()
            }
            dragging = false
            adapter.onEndDrag(viewHolder)
        }

    }

    /**
     * Offers up/down dragging in every case and takes the swipe flag from swipeDirection.
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        viewHolder as LineUpAdapter.LineUpViewHolder
        return if (activeViewHolder != viewHolder)
            makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                directionToFlag(swipeDirection)
            )
        else 0
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return SwipeDirection.NONE != swipeDirection
    }

    override fun isLongPressDragEnabled(): Boolean {
        return dragEnabled
    }

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // A dragged row follows the finger. Otherwise nothing is drawn unless dX points in the
        // configured swipe direction.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG)
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        else if ((swipeDirection == SwipeDirection.LEFT && dX < 0) ||
            (swipeDirection == SwipeDirection.RIGHT && dX > 0)
        )
            drawSwipe(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    /**
     * Uses the same direction check as onChildDraw, but has no separate drag branch.
     */
    override fun onChildDrawOver(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder?,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {

        if ((swipeDirection == SwipeDirection.LEFT && dX < 0) ||
            (swipeDirection == SwipeDirection.RIGHT && dX > 0)
        )
            drawSwipeOver(
                canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive
            )
    }

    /**
     * Moves the item in the adapter at every step and keeps only the first from position and the
     * latest to position, so one Move describes the whole drag.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        targetViewHolder: RecyclerView.ViewHolder,
    ): Boolean {
        val fromPosition = viewHolder.bindingAdapterPosition
        val toPosition = targetViewHolder.bindingAdapterPosition
        adapter.moveItem(fromPosition, toPosition)
        if (dragging) {
            dragging = false
            dragFromPosition = fromPosition
        }
        dragToPosition = toPosition
        return true
    }

    companion object {
        /**
         * Compared with the direction that onSwiped receives, so it must equal the value
         * ItemTouchHelper reports for a rightward swipe.
         */
        const val SWIPE_FLAG_RIGHT = 8
    }
}
