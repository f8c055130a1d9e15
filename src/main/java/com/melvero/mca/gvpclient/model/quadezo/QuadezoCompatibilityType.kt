/*
 * Maps compatibility names to enum constants, each paired with an integer code, and resolves text
 * back to a constant.
 */
package com.melvero.mca.gvpclient.model.quadezo

import kotlin.jvm.JvmStatic

enum class QuadezoCompatibilityType(val value: String, val intValue: Int) {
    LEGACY("Legacy", 0), PARENT_AUTO("ParentAuto", 1), PARENT_DASH("ParentDASH", 2),
    PARENT_AUTO_DASH("ParentAutoDASH", 3), CLONED_FROM_AUTO("ClonedFromAuto", 4),
    SS_FROM_DASH("SSFromDASH", 5), CLONED_FROM_AUTO_DASH("ClonedFromAutoDASH", 6);

    companion object {
        /**
         * Matching ignores case, so "parentdash" gives PARENT_DASH; unmatched text gives LEGACY.
         */
        @JvmStatic fun fromString(value: String) = entries.find { value.equals(it.value, true) }
                ?: LEGACY
    }
}
