/*
 * Lists DRM schemes with display names and integer codes, and resolves text back to a scheme
 * without regard to case.
 */
package com.melvero.mca.gvpclient.model.quadezo

import kotlin.jvm.JvmStatic

enum class QuadezoDrmType(val value: String, val intValue: Int) {
    UNKNOWN("Unknown", 0), WIDEVINE("Widevine", 1), PLAY_READY("PlayReady", 2), AES("AES", 3),
    DASH("Dash", 4),
    PR_ENVELOPE("PREnvelope", 5), FAIR_PLAY("FairPlay", 6);

    companion object {
        /**
         * No constant has a null value, so both null and unmatched input give UNKNOWN.
         */
        @JvmStatic fun fromString(value: String?) = entries.find { value.equals(it.value, true) }
                ?: UNKNOWN
    }
}
