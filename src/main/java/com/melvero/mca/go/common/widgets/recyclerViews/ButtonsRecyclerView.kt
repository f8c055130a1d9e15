/*
 * A RecyclerView of buttons whose layout is chosen by form factor: tablets get a wrapping flexbox
 * layout, other devices a two-column grid where a span lookup and a spacing decoration both depend
 * on the number of buttons. Callers pass the button count to configureLayout and can set the
 * view's width separately with setWidth.
 */
package com.melvero.mca.go.common.widgets.recyclerViews

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.melvero.mca.go.R

import decoration.SpacingDecoration

public class ButtonsRecyclerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

  fun configureLayout(isTablet: Boolean, numOfButtons: Int) {
    if (isTablet) {
      setLayoutManager(
        FlexboxLayoutManager(context).apply {
          flexDirection = 0
          justifyContent = 0
          flexWrap = 1
        }
      )
    } else {
      setLayoutManager(
        GridLayoutManager(context, 2).apply {
          // SpanSizer and SpacingDecoration both take numOfButtons, so configureLayout must be
          // called again if the count changes.
          setSpanSizeLookup(SpanSizer(numOfButtons))
        }
      )
      // Only the decoration at index 0 is dropped before a new one is added, so repeated phone
      // calls don't stack spacing; the tablet branch leaves decorations as they are.
      if (itemDecorationCount != 0) {
        removeItemDecorationAt(0)
      }
      val spacing = resources.getDimensionPixelSize(R.dimen.list_item_spacing)
      addItemDecoration(SpacingDecoration(spacing, numOfButtons))
    }
    // Applies to both branches.
    isNestedScrollingEnabled = false
  }

  fun setWidth(width: Int) {
    if (layoutParams != null) {
      layoutParams?.width = width
    } else {
      // Without existing params, the height defaults to WRAP_CONTENT.
      layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
  }

  /**
   * The first item spans both columns; the second one too when the number of buttons is even.
   */
  class SpanSizer(private val numOfButtons: Int) : GridLayoutManager.SpanSizeLookup() {
    /**
     * With 4 buttons, positions 0 and 1 fill whole rows and positions 2 and 3 share the next row;
     * with 3 buttons, position 0 fills a row and positions 1 and 2 share one.
     */
    override fun getSpanSize(position: Int): Int {
      return if (position == 0) {
        2
      } else if (position == 1 && (numOfButtons % 2 == 0)) {
        2
      } else {
        1
      }
    }
  }
}
