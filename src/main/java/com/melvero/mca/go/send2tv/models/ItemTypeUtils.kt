/*
 * Builds pids by prefixing the id with the entry name, so MOV with 42 gives "MOV42" and NONE gives
 * "42".
 */
@file:JvmName("ItemTypeKt")

package com.melvero.mca.go.send2tv.models

fun ItemType.getPid(id: Long): String {
    return if(this != ItemType.NONE){
        "${this.name}$id"
    }else id.toString()
}

fun itemTypeFromPid(pid: String?): ItemType {
    // Reads the first three characters back, so "42" or "NON5" give NONE.
    return if(pid.isNullOrEmpty() || pid.length < 3) ItemType.NONE
    else ItemType.entries.find { it.name == pid.substring(0,3) } ?: ItemType.NONE
}
