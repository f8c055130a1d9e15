/*
 * Compacts links by filling the base fields first, then type and catalogItemId from
 * catalogItemPid, so type follows the target pid rather than the link's own.
 */
@file:JvmName("QuadezoLinkKt")

package com.melvero.mca.gvpclient.model.quadezo

import app.catalog5.parseIdFromPid
import app.catalog5.resolveType

fun QuadezoLink?.compact() {
  if (this != null) {
    this.baseCompact()

    this.type = resolveType(this.catalogItemPid)
    this.catalogItemId = parseIdFromPid(this.catalogItemPid)
  }
}

fun List<QuadezoLink>?.compact() {
  this?.forEach {
    it.compact()
  }
}
