/*
 * Builds a popover list of clickable entries and headers, keeping a parallel list with one slot
 * per added view, where null marks a header. Selection is tracked per entry type: choosing an
 * entry deselects the last chosen entry of the same type by its index in that list. It then
 * selects the new one if entries are enabled. A click on an entry runs this selection, then
 * notifies the listener, then dismisses the popover when the entry is visible. The text size and
 * click listener must be set before the entries they should affect are added or clicked.
 */
package app.actions.model

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.actions.PopoverData
import app.channel3.makeGone
import com.melvero.mca.go.R
import util.log.PayTvLog

class PopoverView(context: Context) : ChannelStatusStore(context) {
    /**
     * One slot per view added to the container, in the same order, so an index here is the
     * position passed to selectIndex and deselectIndex; header slots are null.
     */
    private val items: MutableList<PopoverData?> = ArrayList()
    private var listener: PopoverItemListener? = null
    /**
     * When false, selectItem still records the new entry and deselects the old one, but skips
     * marking the new one selected.
     */
    private var enabled: Boolean = true
    /**
     * Last chosen entry for each type; clearItems keeps these, so after clearing they match no
     * index until an equal entry is added again.
     */
    private var subtitleItem: PopoverData? = null
    private var audioItem: PopoverData? = null
    private var qualityItem: PopoverData?
    private var defaultItem: PopoverData?
    private var textSize: Float

    init {
        // -1 means keep the layout's own text size; any other value is applied in pixels only to
        // entries added afterwards.
        this.textSize = -1f
        this.qualityItem = null
        this.defaultItem = null
    }

    fun addItem(item: PopoverData?) {
        this.items.add(item)

        val title = item?.getTitle()

        val itemView = inflater.inflate(R.layout.popover_item, null as ViewGroup?)

        val iconView = itemView.findViewById<ImageView>(R.id.popover_item_icon)
        // Invisible rather than gone, so the icon's space stays reserved in every row.
        iconView.visibility = View.INVISIBLE

        val titleView = itemView.findViewById<TextView?>(R.id.popover_item_title)
        if (titleView != null) {
            if (this.textSize != -1f) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize)
            }

            if (title != null) {
                titleView.text = title
            } else {
                titleView.makeGone()
            }
        }

        itemView.setOnClickListener { v: View? ->
            selectItem(item)

            if (listener != null) {
                listener?.onItemClick(this, item)
            }

            // Only visible entries close the popover; dismissRequested is set before dismiss() is
            // called.
            if (item != null && item.isVisible) {
                dismissRequested = true
                dismiss()
            }
        }

        itemView.setFocusable(true)
        itemView.setClickable(true)

        container.addView(itemView)
    }

    fun addHeader(title: String?) {
        // A null slot keeps indices aligned with container children while staying out of
        // countItems and the selectBy lookups.
        this.items.add(null)

        val headerView = inflater.inflate(R.layout.popover_header, null as ViewGroup?)

        val headerTitleView = headerView.findViewById<TextView>(R.id.popover_header_title)
        if (title != null) {
            headerTitleView.text = title
        } else {
            headerTitleView.visibility = View.GONE
        }

        container.addView(headerView)
    }

    fun countItems(): Int {
        var count = 0
        for (item in this.items) {
            if (item != null) {
                count++
            }
        }
        return count
    }

    fun clearItems() {
        this.items.clear()
        container?.removeAllViews()
    }

    fun setItemsEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setItemClickListener(listener: PopoverItemListener?) {
        this.listener = listener
    }

    /**
     * Selects every entry matching both id and type; since each call deselects the previous entry
     * of that type, the last match in list order ends up selected.
     */
    fun selectById(id: Long, type: PopoverItemType) {
        for (item in items) {
            if (item != null && item.getType() === type && item.getPopoverId() == id) {
                selectItem(item)
            }
        }
    }

    /**
     * Example: with items [header, A audio, B audio], selecting A records A and selects index 1;
     * selecting B then finds A at index 1, deselects it, records B and selects index 2. Entries of
     * other types leave the audio selection untouched.
     */
    fun selectItem(item: PopoverData?) {
        val previousIndex: Int

        val type = item?.getType()

        // Remember the new selection per type and find the previously selected one to deselect
        when (type) {
            PopoverItemType.TYPE_SUBTITLE -> {
                previousIndex = if (subtitleItem != null) {
                    items.indexOf(subtitleItem!!)
                } else {
                    -1
                }
                this.subtitleItem = item
            }
            PopoverItemType.TYPE_AUDIO -> {
                previousIndex = if (audioItem != null) {
                    items.indexOf(audioItem!!)
                } else {
                    -1
                }
                this.audioItem = item
            }
            PopoverItemType.TYPE_QUALITY -> {
                previousIndex = if (qualityItem != null) {
                    items.indexOf(qualityItem!!)
                } else {
                    -1
                }
                this.qualityItem = item
            }
            PopoverItemType.TYPE_DEFAULT -> {
                previousIndex = if (defaultItem != null) {
                    items.indexOf(defaultItem!!)
                } else {
                    -1
                }
                this.defaultItem = item
            }
            // Unknown entries are never remembered, so selecting another unknown entry deselects
            // nothing.
            PopoverItemType.TYPE_UNKNOWN -> {
                PayTvLog.d { "selectItem() - type TYPE_UNKNOWN" }
                previousIndex = -1
            }
            else -> {
                PayTvLog.v { "selectItem() - type $item not found" }
                previousIndex = -1
            }
        }

        // Deselection happens even when entries are disabled.
        if (previousIndex != -1) {
            deselectIndex(previousIndex)
        }

        // indexOf compares with equals, so among equal entries the first one's index is used.
        val currentIndex = items.indexOf(item)
        if (currentIndex != -1 && enabled) {
            selectIndex(currentIndex)
        }
    }

    fun selectByValue(value: String?, type: PopoverItemType) {
        PayTvLog.v { "selectByValue() - targetValue: $value, type: $type" }

        // Content is matched ignoring case; as with selectById, the last matching entry stays
        // selected.
        for (item in items) {
            if ((item != null) && (item.getType() === type) && item.getContent().equals(
                    value,
                    ignoreCase = true
                )
            ) {
                selectItem(item)
            }
        }
    }

    fun selectByTitle(title: String?, type: PopoverItemType) {
        PayTvLog.v { "selectByTitle() - targetTitle: $title, type: $type" }

        // Same as selectByValue, but matched on the title ignoring case.
        for (item in items) {
            if ((item != null) && (item.getType() === type) && item.getTitle().equals(
                    title,
                    ignoreCase = true
                )
            ) {
                selectItem(item)
            }
        }
    }

    fun setItemTextSize(textSize: Float) {
        this.textSize = textSize
    }
}
