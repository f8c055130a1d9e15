/*
 * Item kinds with integer codes, where fromInt returns the entry holding that code, so 3 or 16
 * give NONE.
 */
package com.melvero.mca.go.send2tv.models

enum class ItemType(val value: Int) {
    NONE(0),
    MOV(1),
    EPI(2),
    SEA(4),
    SER(8),
    LCH(64),
    REC(256);

    companion object {
        fun fromInt(value: Int): ItemType = entries.find { it.value == value } ?: NONE
    }
}
