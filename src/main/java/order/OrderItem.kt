package order

/**
 * One entry of a check-box filter list (an order, a genre, a sub-channel): its label and the id its
 * pick reports.
 */
open class OrderItem(val title: String, val id: Long) {
    constructor(title: String, id: Int) : this(title, id.toLong())

    override fun toString() = "OrderItem($title, $id)"
}
