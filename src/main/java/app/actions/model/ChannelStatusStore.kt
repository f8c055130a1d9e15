package app.actions.model

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import com.melvero.mca.go.R

/**
 * The popover a list of options drops down in, below the view it is anchored to (PopoverView adds
 * the rows to [container]). A selected row shows its check icon.
 */
open class ChannelStatusStore(context: Context) {

    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    protected val container: ViewGroup = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }

    private val popup = PopupWindow(
        ScrollView(context).apply { addView(container) },
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
    ).apply {
        setBackgroundDrawable(ColorDrawable(context.getColor(R.color.black_80)))
    }

    private var onDismissListener: PopupWindow.OnDismissListener? = null

    /** Set when the popover closes because a row was chosen, rather than by a touch outside. */
    var dismissRequested: Boolean = false

    init {
        popup.setOnDismissListener { onDismissListener?.onDismiss() }
    }

    /** A cancelable popover closes on back. */
    fun setCancelable(cancelable: Boolean) {
        popup.isFocusable = cancelable
    }

    /** With auto-dismiss a touch outside closes the popover. */
    fun setAutoDismiss(autoDismiss: Boolean) {
        popup.isOutsideTouchable = autoDismiss
    }

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener?) {
        onDismissListener = listener
    }

    /** Shows the popover below [anchor]. */
    fun setAnchorView(anchor: View) {
        show(anchor)
    }

    fun show(anchor: View) {
        dismissRequested = false
        popup.showAsDropDown(anchor)
    }

    fun dismiss() {
        popup.dismiss()
    }

    fun selectIndex(index: Int) = markSelected(index, true)

    fun deselectIndex(index: Int) = markSelected(index, false)

    private fun markSelected(index: Int, selected: Boolean) {
        val row = container.getChildAt(index) ?: return
        row.isSelected = selected
        row.findViewById<ImageView>(R.id.popover_item_icon)?.visibility =
            if (selected) View.VISIBLE else View.INVISIBLE
    }
}
