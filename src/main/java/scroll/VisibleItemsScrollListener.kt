package scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports the visible range of a list laid out by a [LinearLayoutManager] each time a scroll
 * settles: the first visible position, the direction of the scroll (1 forward, -1 back) and how
 * many items are visible. A settle that leaves the range as it was reports nothing.
 */
abstract class VisibleItemsScrollListener : RecyclerView.OnScrollListener() {

    private var scrolled = 0
    private var lastPosition = RecyclerView.NO_POSITION
    private var lastCount = 0

    abstract fun onScrolled(position: Int, direction: Int, visibleItemCount: Int)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrolled += dx + dy
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val position = layoutManager.findFirstVisibleItemPosition()
        if (position == RecyclerView.NO_POSITION) return
        val count = layoutManager.findLastVisibleItemPosition() - position + 1
        val direction = if (scrolled < 0) -1 else 1
        scrolled = 0
        if (position == lastPosition && count == lastCount) return
        lastPosition = position
        lastCount = count
        onScrolled(position, direction, count)
    }
}
