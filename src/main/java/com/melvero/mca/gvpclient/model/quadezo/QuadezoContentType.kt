/*
 * Maps short content codes to content kinds and resolves codes back to kinds, falling back to NONE
 * for unmatched text.
 */
package com.melvero.mca.gvpclient.model.quadezo

enum class QuadezoContentType(val value: String) {
    NONE("")
    , MOVIE("MOV")
    , SEASON("SEA")
    , EPISODE("EPI")
    , LIVESCHEDULE("LSC")
    , LIVE_CHANNEL("LCH")
    , LIVESERIE("LSE")
    , LIVECHANNEL("LCH")
    , TRAILER("TRL")
    , SUBSCRIPTION("SUB")
    , PRODUCT("PRO")
    , MIBCHANNEL("CHA")
    , GENRE("GEN")
    , LIVEPROGRAM("LPR")
    , LIVEEPISODE("LEP")
    , PERSON("PER")
    , CONTENTLINK("LNK")
    , SERIE("SER")
    , MEDIA("MED")
    , SONG("SNG")
    , ALBUM("ALB")
    , GAME("GAM")
    , DISTRIBUTOR("DIS")
    , LIVESERIES("LSE")
    , ARTIST("ATI")
    , AGERATING("AGE")
    , LIVE_SERIE("LSR")
    , RECORDING_SERIES("RSR")
    , RECORDING_SEASON("RSE")
    , RECORDING("REC")
    ;

    companion object {
        /**
         * find returns the first match in declaration order, so shared codes resolve to the
         * earlier constant: "lch" gives LIVE_CHANNEL, never LIVECHANNEL, and "LSE" gives
         * LIVESERIE, never LIVESERIES.
         */
        fun fromString(value: String) = entries.find { value.equals(it.value, true) }
                ?: NONE
    }
}
