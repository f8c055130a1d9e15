/*
 * Turns ButtonLayout into a fixed-look button: construction puts the background_tvod_button
 * drawable on the main container, and setEnabled is overridden to do nothing.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.melvero.mca.go.R


class TVoDButtonLayout : ButtonLayout{

	/**
	 * Its own cache, separate from anything held in ButtonLayout.
	 */
	private var viewCache: HashMap<Int, View?>? = null

	companion object {
		private val tagName = TVoDButtonLayout::class.java.simpleName
	}


	constructor(context: Context) : super(context){
		applyBackground()
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
		applyBackground()
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
		applyBackground()
	}


	private fun applyBackground() {
		// The container is cast to LinearLayout, so the inherited layout must provide that type
		// under this id.
		val container = findCachedView(R.id.linear_container_detail_button) as LinearLayout
		container.setBackgroundResource(R.drawable.background_tvod_button)
	}


	private fun findCachedView(id: Int): View {
		val cache = viewCache ?: HashMap()
		viewCache = cache
		var view = cache[id]
		if (view == null) {
			view = findViewById(id)
			cache[id] = view
		}
		return view!!
	}


	/**
	 * super is not called, so ButtonLayout's setEnabled and the view's own enabled flag are both
	 * skipped.
	 */
	override fun setEnabled(enabled: Boolean) {
		// The enabled state leaves this button unchanged
	}


}
