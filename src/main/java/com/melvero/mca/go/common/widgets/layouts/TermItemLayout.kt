package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.melvero.mca.go.R

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView

// Top 'container' that encapsulates the term icon and the term text
class TermItemLayout : LinearLayout {

	private var viewCache: HashMap<Int, View?>? = null
	private var termText: String? = ""
	/**
	 * -1 marks that no icon attribute was given.
	 */
	private var iconResId: Int = -1


	constructor(context: Context) : super(context) {
		init(context, null)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		init(context, attrs)
	}

	constructor(context:Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
		init(context, attrs)
	}

	private fun init(context: Context, attrs: AttributeSet?) {
		val inflater = LayoutInflater.from(context)
		inflater.inflate(R.layout.widget_aura_term_item, this)

		// attrs is null for the one-argument constructor. Indices 0 and 1 are positions in
		// R.styleable.TermItemLayout, so reordering that array changes what is read.
		val arr = context.theme.obtainStyledAttributes(attrs, R.styleable.TermItemLayout, 0, 0)

		try {
			iconResId = arr.getResourceId(0, -1)
			termText = arr.getString(1)
		} finally {
			// Recycled in finally so the TypedArray is released even if a read throws.
			arr.recycle()
		}

		// Configure the contents of the texts and images
		val icon = findCachedView(R.id.term_icon) as ImageView

		// Without an icon the view is GONE, so it takes no space beside the text.
		if (iconResId != -1) {
			val drawable = icon.resources.getDrawable(iconResId, null)
			icon.setImageDrawable(drawable)
		} else {
			icon.visibility = View.GONE
		}

		val term = findCachedView(R.id.term_text) as DecoratorTextView
		// getString returns null when the attribute is absent; null and empty both show as an
		// empty string.
		term.text = if (!termText.isNullOrEmpty()) termText else ""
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
}
