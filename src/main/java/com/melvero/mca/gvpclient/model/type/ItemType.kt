package com.melvero.mca.gvpclient.model.type

/**
 * Item kinds coded as single-bit values, from 1 shl 0 = 1 up to 1 shl 12 = 4096, with NONE as 0.
 */
enum class ItemType(val value: Int) {
    NONE(0),
    MOV(1 shl 0),
    EPI(1 shl 1),
    SEA(1 shl 2),
    SER(1 shl 3),
    SUB(1 shl 4),
    CHA(1 shl 5),
    LCH(1 shl 6),
    LSC(1 shl 7),
    REC(1 shl 8),
    LSR(1 shl 9),
    LSE(1 shl 10),
    RSR(1 shl 11),
    RSE(1 shl 12),
    /**
     * LNK is 10, not a single bit, so it shares bits with EPI (2) and SER (8).
     */
    LNK(10);

    companion object {
        /**
         * Exact match only, so a combined value such as 3 gives NONE; fromName compares constant
         * names with case.
         */
        fun fromInt(value: Int?): ItemType = entries.firstOrNull { it.value == value } ?: NONE
        fun fromName(value: String?): ItemType = entries.firstOrNull { it.name == value } ?: NONE
    }
}
