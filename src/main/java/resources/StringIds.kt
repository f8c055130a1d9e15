package resources

import com.melvero.mca.go.R

/**
 * String resources the Compose lists read by role.
 */
object StringIds {
    /** Read out for a list row that carries the check mark. */
    val checkedLabel: Int = R.string.list_item_checked
}
