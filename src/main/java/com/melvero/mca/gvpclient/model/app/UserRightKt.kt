/*
 * Maps Dravitro user rights to UserRight field by field, and picks the subscriptions out of a list
 * of rights.
 */
@file:JvmName("UserRightKt")

package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.dravitro.DravitroUserRight

internal fun List<DravitroUserRight>.toUserRight() = this.map { it.toUserRight() }

internal fun DravitroUserRight.toUserRight() =
        UserRight(catalogItemType,
                catalogItemId,
                quality,
                endDate,
                isAdult,
                purchaseDate,
                deviceType,
                statusId)

/**
 * Null or empty input gives an empty list; otherwise only rights whose type matches the
 * SUBSCRIPTION value remain, each wrapped as a Subscription by its catalog item id.
 */
fun List<UserRight>?.toSubscriptions(): List<Subscription> {
    if (this == null || this.isEmpty()) return emptyList()

    return this
            .filter { it.catalogItemType == CatalogItemType.SUBSCRIPTION.value }
            .map { Subscription(it.catalogItemId) }
}
