/*
 * Helpers for genre and channel filter lists: a fixed genre order, RecyclerView setup for a
 * checkbox filter list, and conversion of genres and channels into OrderItem rows.
 */
package app.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import genre.Genre
import genre.item.GenreItem
import order.OrderItem
import thematic.GenreFilterAdapter

object FilterUtils {

    @JvmField
    val categories = arrayListOf<Genre>().apply {
        add(Genre.FILMS)
        add(Genre.SERIES)
        add(Genre.SPORTS)
        add(Genre.TVSHOWS)
        add(Genre.KIDS)
        add(Genre.OTHERS)
    }

    @JvmStatic
    fun RecyclerView.setupCheckBoxFilterList(checkBoxFilterAdapter: GenreFilterAdapter) {
        // A view without an item animator skips these 200 ms timings.
        itemAnimator?.apply {
            addDuration = 200L
            removeDuration = 200L
            moveDuration = 200L
            changeDuration = 200L
        }

        setHasFixedSize(true)
        adapter = checkBoxFilterAdapter
        layoutManager = LinearLayoutManager(context)
        val heightInPx = context.resources.getDimensionPixelSize(R.dimen.filter_item_height)
        val marginInPx = context.resources.getDimensionPixelSize(R.dimen.filter_item_margin)
        // The list is sized to fit every row without scrolling, e.g. 6 items at 48 px plus an 8 px
        // margin give 336 px; the view must already have layout params.
        val totalHeightInPx = checkBoxFilterAdapter.getItemCount() * (heightInPx + marginInPx)
        layoutParams.height = totalHeightInPx
        isFocusable = false
    }

    @JvmStatic
    fun List<Genre>.toCategoryItems(): ArrayList<OrderItem> = ArrayList<OrderItem>().apply {
        this@toCategoryItems.forEach { add(GenreItem(it)) }
    }

    @JvmStatic
    fun List<QuadezoChannel>.toChannelItems(): ArrayList<OrderItem> = ArrayList<OrderItem>().apply {
        // A channel without a title gets an empty label but keeps its id.
        this@toChannelItems.forEach { add(OrderItem(it.title.orEmpty(), it.id)) }
    }
}
