/*
 * A grid RecyclerView that derives its column width from a DisplayState, then computes how many
 * columns fit and spreads the leftover width as spacing. applyDisplayState recomputes these
 * values, tells a CoverListAdapter the new column width, replaces the grid layout manager and the
 * spacing decoration, and re-adds a sticky footer decoration when that is enabled. The columns,
 * spacing and column width fields carry the last computed layout between calls. setAdapter and
 * setStickyFooterEnabled read them, so calls made before any display state is applied see zero
 * values.
 */
package com.melvero.mca.go.common.widgets.recyclerViews

import app.catalog6.CoverListAdapter
import decoration.GridSpacingDecoration
import app.device.FormFactor
import ui.display.DisplayState
import app.ui.selection.GridFooterDecoration
import util.scaleByFactor

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.R

/**
 * A [RecyclerView] with grid layout.
 */
public class GridRecyclerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
  /**
   * The adapter when it is a CoverListAdapter, else null; then every item takes one span.
   */
  private var adapter: CoverListAdapter<*>? = null
  /**
   * Each decoration field holds the instance last added, so it can be removed before a replacement
   * is added.
   */
  private var spacingDecoration: RecyclerView.ItemDecoration? = null
  private var stickyFooterDecoration: RecyclerView.ItemDecoration? = null
  private var columnWidth: Int = 0
  private var columns: Int = 0
  /**
   * Readable from outside; updated only by applyDisplayState.
   */
  var spacing: Int = 0
    private set
  private var stickyFooterEnabled: Boolean = false

  init {
    // Get properties from styled attributes
    context.theme.obtainStyledAttributes(
      attrs, R.styleable.GridRecyclerView, 0, 0
    ).apply {
      try {
        // Index 0 of the GridRecyclerView styleable; the footer is off unless the XML enables it.
        stickyFooterEnabled = getBoolean(0, false)
      } finally {
        // Recycled in finally so the TypedArray is released even if reading throws.
        recycle()
      }
    }
    configureRecycler()
  }

  fun setStickyFooterEnabled(stickyFooterEnabled: Boolean) {
    this.stickyFooterEnabled = stickyFooterEnabled
    if (stickyFooterEnabled) {
      // Uses the last computed columns and spacing, which are 0 if no display state has been
      // applied yet.
      addStickyFooter(columns, spacing)
    } else {
      removeStickyFooter()
    }
  }

  fun ensureDisplayState(state: DisplayState) {
    // The layout manager is set only by applyDisplayState, so this applies a state only the first
    // time.
    if (layoutManager == null) {
      setDisplayState(state)
    }
  }

  fun setDisplayState(state: DisplayState) = applyDisplayState(state)

  override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
    super.setAdapter(adapter)
    // Any other adapter type clears the field, so every item then takes one span.
    val coverAdapter = (adapter as? CoverListAdapter<*>)
    this.adapter = coverAdapter
    if (coverAdapter != null) {
      coverAdapter.setDisplayMode(columnWidth)
    }
  }

  private fun applyDisplayState(state: DisplayState) {
    // The column width is computed first, because both the column count and the spacing are
    // derived from it.
    columnWidth = computeColumnWidth(state)
    adapter?.updateDisplayMode(columnWidth)

    val width = getScreenWidth(state)

    columns = computeColumns(columnWidth, width)
    spacing = computeSpacing(columns, columnWidth, width)
    // A new GridLayoutManager replaces the old one on every call, and the spacing decoration is
    // replaced with it.
    setLayoutManager(columns)
    addSpacingDecoration(columns, spacing)
    if (stickyFooterEnabled) {
      // The footer is added in a posted runnable, so it runs after the current work on the view's
      // message queue.
      post {
        addStickyFooter(columns, spacing)
      }
    }
  }

  private fun configureRecycler() {
    setHasFixedSize(false)
    itemAnimator?.apply {
      addDuration = 500L
      changeDuration = 500L
      moveDuration = 500L
      removeDuration = 500L
    }
  }

  /**
   * Number of columns of the given width that fit in the screen width.
   */
  private fun computeColumns(columnWidth: Int, screenWidth: Int): Int {
    // Falls back to one column when the column width is not positive or the width is zero.
    // Otherwise integer division floors the result: a width of 1000 with a column width of 320
    // gives 3 columns.
    return if (columnWidth <= 0 || screenWidth == 0) {
      1
    } else {
      screenWidth / columnWidth
    }
  }

  private fun getScreenWidth(displayState: DisplayState): Int = displayState.width

  private fun computeColumnWidth(displayState: DisplayState): Int {
    val deviceType: FormFactor = displayState.deviceType
    val width = getScreenWidth(displayState)
    // Wider-than-tall foldables and tablets get narrower columns. Tablets count equal width and
    // height as portrait, whereas foldables need the width strictly greater than the height to
    // count as horizontal.
    return when (deviceType) {
      FormFactor.PHONE -> scaleByFactor(width, 0.95)
      FormFactor.TABLET -> {
        val portrait = displayState.width <= displayState.height
        if (portrait) {
          scaleByFactor(width, 0.48)
        } else {
          scaleByFactor(width, 0.32)
        }
      }
      FormFactor.FOLDABLE -> {
        if (displayState.width > displayState.height) {
          // Horizontal layout
          if (displayState.isLargeScreen) {
            scaleByFactor(width, 0.32)
          } else {
            scaleByFactor(width, 0.48)
          }
        } else {
          // Vertical layout
          if (displayState.isLargeScreen) {
            scaleByFactor(width, 0.48)
          } else {
            scaleByFactor(width, 0.95)
          }
        }
      }
    }
  }

  private fun computeSpacing(numColumns: Int, columnWidth: Int, screenWidth: Int): Int {
    // The leftover width is split into numColumns + 1 gaps, one on each side of every column. A
    // width of 1000 with 3 columns of 320 gives (1000 - 960) / 4 = 10.
    return (screenWidth - (columnWidth * numColumns)) / (numColumns + 1)
  }

  private fun removeStickyFooter() {
    stickyFooterDecoration?.let {
      removeItemDecoration(it)
    }
  }

  private fun addSpacingDecoration(columns: Int, spacing: Int) {
    spacingDecoration?.let {
      removeItemDecoration(it)
    }
    GridSpacingDecoration(
      columns = columns,
      spacing = spacing
    ).also { spacingDecoration ->
      addItemDecoration(spacingDecoration)
      this.spacingDecoration = spacingDecoration
    }
  }

  private fun addStickyFooter(columns: Int, spacing: Int) {
    // The previous footer is removed first, so repeated calls keep at most one footer decoration.
    removeStickyFooter()
    GridFooterDecoration(
      numColumns = columns,
      spacing = spacing,
    ).also {
      addItemDecoration(it)
      stickyFooterDecoration = it
    }
  }

  private fun setLayoutManager(columns: Int) {
    context?.let {
      val layoutManager = GridLayoutManager(context, columns)
      // Load-more, message and loading items take the full row; every other item takes one span.
      layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
          val adapter = this@GridRecyclerView.adapter
          return if (adapter != null &&
            (adapter.isLoadMoreItem(position) || adapter.isMessageItem(position) ||
              adapter.isLoadingItem(position))
          ) {
            // The span count is read when the lookup is called, so it matches the manager it
            // belongs to.
            layoutManager.spanCount
          } else {
            1 // this item only use one span
          }
        }
      })
      layoutManager.setUsingSpansToEstimateScrollbarDimensions(true)
      // The overload that takes a LayoutManager, not this private overload that takes a column
      // count.
      setLayoutManager(layoutManager)
    }
  }

  companion object
}
