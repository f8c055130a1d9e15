package app.actions

import app.actions.model.PopoverItemType
import app.actions.model.PopoverItemType.TYPE_DEFAULT
import app.actions.model.PopoverItemType.TYPE_UNKNOWN

/**
 * Fields change only through assign from the constructors. Nothing writes mVisible, so isVisible
 * is always true.
 */
class PopoverData {
    private var mType: PopoverItemType = TYPE_UNKNOWN
    private var mPopoverId: Long = -1
    private var mTitle: String? = null
    private var mValue: String? = null
    private var mVisible = true

    /**
     * Constructor
     *
     * @param type    Item's type
     * @param trackId Item's id
     * @param label   Title to show
     * @param tag     Item's content (might be null)
     */
    @JvmOverloads
    constructor(type: PopoverItemType, trackId: Long, label: String?, tag: String? = null) {
        // With @JvmOverloads, Java callers also get a three-argument form that leaves content
        // null.
        assign(type, trackId, label, tag)
    }

    /**
     * Constructor
     *
     * @param id      Item's id
     * @param title   Title to show
     */
    constructor(id: Int, title: String?) {
        // The Int id widens to Long without loss. Items built this way get TYPE_DEFAULT and no
        // content.
        assign(TYPE_DEFAULT, id.toLong(), title, null)
    }

    private fun assign(type: PopoverItemType, popoverId: Long, title: String?, value: String?) {
        mType = type
        mTitle = title
        mPopoverId = popoverId
        mValue = value
    }

    /**
     * Gets popover item's type
     *
     * @return A PopoverItemType
     */
    fun getType(): PopoverItemType {
        return mType
    }

    /**
     * Gets popover id
     *
     * @return The popover id
     */
    fun getPopoverId(): Long {
        return mPopoverId
    }

    /**
     * Gets popover title
     *
     * @return The popover title
     */
    fun getTitle(): String? {
        return mTitle
    }

    /**
     * Returns wether this item is shown or not
     *
     * @return true if it has to be shown, fale otherwise
     */
    val isVisible: Boolean
        get() = mVisible

    /**
     * Gets popover content
     *
     * @return The popover content
     */
    fun getContent(): String? {
        return mValue
    }
}
