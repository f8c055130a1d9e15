/*
 * A section view that inflates a title and a device RecyclerView into itself. setAdapter attaches
 * a Send2TVDiscoverAdapter and a touch listener that decides per event whether the list intercepts
 * it. The event is offered to the supplied GestureDetector only when the list has no adapter, or
 * when the first and last items both have views with a visible area on screen. The detector's
 * return value becomes the intercept decision.
 */
package com.melvero.mca.go.send2tv.ui.discover

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.R

class Send2TVDiscoverSectionLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttribute: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttribute) {

    private val recyclerView: RecyclerView
    private val tvSectionName: TextView

    init {

        // With attachToRoot set to true, the layout's views become children of this view, so the
        // lookups below find them.
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_s2tv_discover_section, this, true)

        this.recyclerView = view.findViewById(R.id.rv_discover_devices)
        this.tvSectionName = view.findViewById(R.id.tv_section_name)
    }

    /**
     * Each call adds another touch listener, so calling this more than once stacks several
     * interceptors on the same list.
     */
    fun setAdapter(adapter: Send2TVDiscoverAdapter, gestureDetector: GestureDetector) {
        recyclerView.let {
            it.adapter = adapter
            it.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                // Touches reach the gesture detector only when the first and last items are both visible
                override fun onInterceptTouchEvent(
                    rv: RecyclerView,
                    e: MotionEvent
                ): Boolean {

                    val rvAdapter = rv.adapter
                    if (rvAdapter == null) {
                        return gestureDetector.onTouchEvent(e)
                    } else {
                        // An empty adapter falls through to false, so no touch is offered to the
                        // detector.
                        if (rvAdapter.itemCount > 0) {
                            val firstItemView = rv.getChildAt(0)
                            val firstView = Rect()

                            if (firstItemView != null && firstItemView.getGlobalVisibleRect(
                                    firstView
                                )
                            ) {
                                // This treats child index as adapter position. With 10 items but
                                // only 4 attached children, getChildAt(9) returns null, and the
                                // touch is not forwarded.
                                val lastItemView = rv.getChildAt(rvAdapter.itemCount - 1)
                                val lastView = Rect()

                                if (lastItemView != null && lastItemView.getGlobalVisibleRect(
                                        lastView
                                    )
                                ) {
                                    // Once this returns true, RecyclerView sends the rest of the
                                    // gesture to onTouchEvent below, not to this method.
                                    return gestureDetector.onTouchEvent(e)
                                }
                            }
                        }
                    }

                    return false
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

            })

        }
    }

    fun setSectionTitle(sectionTitle: String?) {
        // A null title leaves the text view empty.
        tvSectionName.text = sectionTitle
    }
}
