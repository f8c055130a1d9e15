/*
 * Fills the derived fields of a deserialized commercialization item in place, and does nothing for
 * a null item or list.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.type.fromQuadezoCommercializationTypeString
import app.catalog5.pidsToIds

fun QuadezoCommercializationItem?.compact() {
    this?.apply {
        baseCompact()
        // Without relations, subscriptions become an empty list and no conversion runs.
        subscriptions = if (relations != null) pidsToIds(relations?.productDependenciesPids) else emptyList()
        commercializationType =
            fromQuadezoCommercializationTypeString(commercializationTypeStr) //CommercializationItem-转换 type
    }
}

fun List<QuadezoCommercializationItem>?.compact() {
    this?.forEach { it.compact() }
}
