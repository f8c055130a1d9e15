/*
 * Program kinds keyed by integer code, mostly prefixed MSEPG. fromInt returns UNKNOWN for null or
 * for codes outside zero to twelve.
 */
package com.melvero.mca.gvpclient.model.type

enum class ProgramType(val value: Int) {
    UNKNOWN(0),
    MSEPG_MOVIE(1),
    MSEPG_SERIES(2),
    MSEPG_KIDS(3),
    MSEPG_NEWS(4),
    MSEPG_SPORTS(5),
    MSEPG_SPECIAL(6),
    MSEPG_MINISERIES(7),
    MSEPG_SHORTFILM(8),
    MSTV_VOD_HDTV(9),
    MSEPG_IsProgramDummy(10),
    MSEPG_PaidProgramming(11),
    MSEPG_LimitedSeries(12);

    companion object {
        fun fromInt(value: Int?): ProgramType {
            return entries.firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
