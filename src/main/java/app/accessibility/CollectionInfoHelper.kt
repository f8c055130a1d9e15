package app.accessibility

import androidx.compose.ui.semantics.CollectionInfo
import androidx.compose.ui.semantics.CollectionItemInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.geometry.Offset
import kotlin.math.abs
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

// Calculates and sets CollectionInfo and CollectionItemInfo on an [AccessibilityNodeInfoCompat]
// from the semantics of a [SemanticsNode].

/**
 * Checks if a list of [SemanticsNode]s is arranged in a single horizontal row
 *
 * @param nodes A list of [SemanticsNode] that possesses collection info
 *
 * @return true if they are arranged in a horizontal row (or there are fewer than two), false otherwise
 */
private fun isLinearArrangement(nodes: List<SemanticsNode>): Boolean {
    // Fewer than two nodes count as a row. This guard also keeps reduce below from running on an
    // empty offsets list, which would throw.
    if (nodes.isEmpty() || nodes.size == 1) {
        return true
    }
    val offsets = mutableListOf<Offset>()
    // Compares each node only with the next one, so n nodes give n - 1 offsets.
    for (i in 0 until nodes.lastIndex) {
        // Absolute values keep steps in opposite directions from cancelling. For example, x
        // positions 0, 100, 50 sum to 100 + 50 = 150, not 50.
        val offset = Offset(
            abs(
                nodes[i].boundsInRoot.topLeft.x -
                    nodes[i + 1].boundsInRoot.topLeft.x
            ),
            abs(
                nodes[i].boundsInRoot.topLeft.y -
                    nodes[i + 1].boundsInRoot.topLeft.y
            )
        )
        offsets.add(offset)
    }
    // Sums the steps along each axis. Items at (0,0), (100,0) and (200,5) total (200,5), so they
    // count as a row. Equal totals count as not a row.
    val totalDistance = offsets.reduce { acc, offset ->
        acc + offset
    }
    // If the y difference across items is less than the x difference, then it
    // means the items are arranged in a horizontal row.
    return totalDistance.y < totalDistance.x
}

/**
 * Checks if a [SemanticsNode] is a node that have collection info
 *
 * @param node the current node
 *
 * @return true if it is a node that has collection info
 */
fun isCollectionNode(node: SemanticsNode): Boolean {
    // Either property alone is enough to treat the node as a collection.
    return node.config.getOrNull(SemanticsProperties.CollectionInfo) != null ||
        node.config.getOrNull(SemanticsProperties.SelectableGroup) != null
}

/**
 * A negative row or column count marks the range as unset.
 */
private fun isUnsetRange(collectionInfo: CollectionInfo) =
    (collectionInfo.rowCount < 0 || collectionInfo.columnCount < 0)

/**
 * Sets CollectionInfo if [SemanticsProperties.CollectionInfo] is explicitly set, or calculate it
 * if it is not set.
 *
 * @param node The [SemanticsNode] object to be handled
 * @param info The [AccessibilityNodeInfoCompat] corresponding to the [SemanticsNode]
 */
fun setCollectionInfo(node: SemanticsNode, info: AccessibilityNodeInfoCompat) {
    val collectionInfo = node.config.getOrNull(SemanticsProperties.CollectionInfo)

    if (collectionInfo != null) {
        // Explicit info is used as given, and no items are counted.
        info.setCollectionInfo(collectionInfo.toCollectionInfo())
    } else {
        val collectionItems = mutableListOf<SemanticsNode>()

        if (node.config.getOrNull(SemanticsProperties.SelectableGroup) != null) {
            for (child in node.children) {
                // Only children that carry Selected count as items.
                if (child.config.contains(SemanticsProperties.Selected)) {
                    collectionItems.add(child)
                }
            }
        }
        // With no counted items, info.collectionInfo is left untouched.
        if (collectionItems.isNotEmpty()) {
            val isLinear = isLinearArrangement(collectionItems)
            // A row gives 1 row by n columns, otherwise n rows by 1 column. The info is never
            // hierarchical, with selection mode 0.
            info.setCollectionInfo(AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
                if (isLinear) {
                    1
                } else {
                    collectionItems.size
                },
                if (isLinear) {
                    collectionItems.size
                } else {
                    1
                },
                false,
                0
            ))
        }
    }
}

/**
 * Sets CollectionItemInfo if [SemanticsProperties.CollectionItemInfo] is explicitly set, or
 * calculate it if it is not set.
 *
 * @param node The [SemanticsNode] object to be handled
 * @param info The [AccessibilityNodeInfoCompat] corresponding to the [SemanticsNode]
 */
fun setCollectionItemInfo(node: SemanticsNode, info: AccessibilityNodeInfoCompat) {
    val semanticsCollectionItemInfo = node.config.getOrNull(SemanticsProperties.CollectionItemInfo)
    // The value computed below replaces this when the parent is a collection node and this node
    // carries Selected.
    if (semanticsCollectionItemInfo != null) {
        info.setCollectionItemInfo(semanticsCollectionItemInfo.toCollectionItemInfo(node))
    }
    val parentCollectionNode = node.parent ?: return
    if (parentCollectionNode.config.getOrNull(SemanticsProperties.SelectableGroup) == null) {
        return
    }
    // A parent with explicit info but an unset range keeps whatever item info was set above.
    if (parentCollectionNode.config.getOrNull(SemanticsProperties.CollectionInfo)
        ?.let { isUnsetRange(it) } == true
    ) {
        return
    }
    if (node.config.contains(SemanticsProperties.Selected)) {
        val collectionItems = mutableListOf<SemanticsNode>()
        // Counts the Selected siblings placed before this node among the parent's children. That
        // count becomes the item's index.
        var baseDepth = 0
        for (child in parentCollectionNode.children) {
            if (child.config.contains(SemanticsProperties.Selected)) {
                collectionItems.add(child)
                if (parentCollectionNode.children.indexOf(child) < parentCollectionNode.children.indexOf(node)) {
                    baseDepth++
                }
            }
        }
        if (collectionItems.isNotEmpty()) {
            val isLinear = isLinearArrangement(collectionItems)
            // A horizontal row places the item in column baseDepth, otherwise in row baseDepth.
            val itemInfo = AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
                if (isLinear) {
                    0
                } else {
                    baseDepth
                },
                1,
                if (isLinear) {
                    baseDepth
                } else {
                    0
                },
                1,
                false,
                node.config.getOrElse(SemanticsProperties.Selected) { false }
            )
            // Only a non-null result replaces the current item info.
            if (itemInfo != null) {
                info.setCollectionItemInfo(itemInfo)
            }
        }
    }
}

/**
 * Explicit info is never marked hierarchical and uses selection mode 0.
 */
private fun CollectionInfo.toCollectionInfo(): AccessibilityNodeInfoCompat.CollectionInfoCompat =
    AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
        rowCount,
        columnCount,
        false,
        0
    )

private fun CollectionItemInfo.toCollectionItemInfo(
    itemNode: SemanticsNode
): AccessibilityNodeInfoCompat.CollectionItemInfoCompat =
    AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
        rowIndex,
        rowSpan,
        columnIndex,
        columnSpan,
        false,
        itemNode.config.getOrElse(SemanticsProperties.Selected) { false }
    )
