package com.mikepenz.materialdrawer.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

/**
 * Stand-in of MaterialDrawer's slider (the library is not served by the registry): the side menu's
 * list, with the header view above the rows and a listener for taps on the rows.
 */
class MaterialDrawerSliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val adapter = FastAdapter<IDrawerItem<*>>()

    val recyclerView: RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = this@MaterialDrawerSliderView.adapter
    }

    var customWidth: Int? = null
        set(value) {
            field = value
            value?.let { width -> layoutParams?.let { it.width = width; requestLayout() } }
        }
    var headerDivider: Boolean = true
    var headerPadding: Boolean = true
    var hasStableIds: Boolean = false
    var stickyHeaderView: View? = null
    var headerView: View?
        get() = adapter.headerView
        set(value) {
            adapter.headerView = value
        }
    var onDrawerItemClickListener: ((View?, IDrawerItem<*>, Int) -> Boolean)?
        get() = adapter.onClickListener
        set(value) {
            adapter.onClickListener = value
        }

    private var savedInstance: Bundle? = null

    init {
        addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setSavedInstance(savedInstance: Bundle?) {
        this.savedInstance = savedInstance
    }
}
