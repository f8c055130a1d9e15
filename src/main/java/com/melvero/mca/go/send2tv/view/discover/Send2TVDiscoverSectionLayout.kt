/*
 * Compound view for one discover section: a title above a device RecyclerView, inflated into this
 * layout. Callers supply the adapter and the title resource after construction.
 */
package com.melvero.mca.go.send2tv.view.discover

import android.content.Context
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.melvero.mca.go.R

class Send2TVDiscoverSectionLayout @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttribute: Int = 0) : ConstraintLayout(context, attributeSet, defStyleAttribute) {

    private val rvDevices: RecyclerView
    private val tvSectionName: TextView

    init {
        // With attachToRoot set to true, the inflated children are added to this layout and the
        // call returns this layout. The lookups below therefore search this view's own children.
        val view = LayoutInflater.from(context).inflate(R.layout.item_s2tv_discover_section, this, true)
        rvDevices = view.findViewById(R.id.rv_discover_devices)
        tvSectionName = view.findViewById(R.id.tv_section_name)
    }

    fun setAdapter(adapter: Send2TVDiscoverAdapter) {
        rvDevices.adapter = adapter
    }

    fun setSectionTitle(@StringRes titleRes: Int) {
        // getText keeps any styling defined in the string resource, which getString would drop.
        tvSectionName.text = context.getText(titleRes)
    }
}
