/*
 * Fills an item's derived fields after parsing, removing every "_ANCHOR" from a local copy of pid
 * before parsing id and type. The pid field itself is left unchanged, and a null list is ignored.
 */
@file:JvmName("QuadezoItemKt")

package com.melvero.mca.gvpclient.model.quadezo

import app.catalog5.parseIdFromPid
import app.catalog5.resolveType

const val UNDEFINED = -1
const val UNDEFINED_LONG = -1L

fun QuadezoItem.baseCompact() {
  var pid = this.pid

  if (pid.contains("_ANCHOR")) {
    pid = Regex("_ANCHOR").replace(pid, "")
  }

  this.id = parseIdFromPid(pid)
  this.type = resolveType(pid)
  this.deviceTypes = this.attributes?.getDeviceTypesAsString() ?: ""
  this.images = this._images?.toImages()
}

fun List<QuadezoItem>?.baseCompact() {
  this?.forEach {
    it.baseCompact()
  }
}
