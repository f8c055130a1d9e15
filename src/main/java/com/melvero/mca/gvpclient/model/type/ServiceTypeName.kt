package com.melvero.mca.gvpclient.model.type

/**
 * Service type names matched by string. fromString ignores case, so "cpvr" gives C_PVR, and a null
 * or unmatched name gives UNKNOWN.
 */
enum class ServiceTypeName(val value: String) {
    UNKNOWN(""),
    START_OVER("StartOver"),
    L7D("L7D"),
    RESTART_TV("RestartTV"),
    ADVANCED_TV("AdvancedTV"),
    BLOCK_TVOD("BlockTVOD"),
    LIVE_TV("LiveTV"),
    AMAZON_HARD_BUNDLE("AmazonHardBundle"),
    C_PVR("cPVR"),
    N_PVR("nPVR"),
    HOME_BLOCK("HomeBlock");

    companion object {

        @JvmStatic
        fun fromString(value: String?): ServiceTypeName = values().firstOrNull { value.equals(it.value, true) } ?: UNKNOWN
    }
}
