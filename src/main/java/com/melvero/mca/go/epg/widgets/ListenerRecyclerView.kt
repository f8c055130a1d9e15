/*
 * A RecyclerView base that adds an internal ScrollProgressCallback holder for subclasses to report
 * scroll progress through.
 */
package com.melvero.mca.go.epg.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.live2.ScrollProgressCallback

abstract class ListenerRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    internal var listener: ScrollProgressCallback? = null
}
