package com.melvero.mca.gvpclient.model.quadezo

import app.catalog5.RandomStrings.equalsIgnoreCase

/**
 * intValue feeds VideoQuality.fromCode in the live stream mapping, so these numbers must stay
 * aligned with it.
 */
enum class QuadezoQualityType(val value:String, val intValue: Int) {
    NONE("None", 0),
    UHD_4K("HighDefinitionFull", 1),
    HD("HighDefinition", 2),
    SD("StandardDefinition", 3),
    LD("LowDefinition", 4);
    companion object {
        @JvmStatic
      fun fromString(value: String?): QuadezoQualityType {
            // Case-insensitive match; anything unmatched falls back to NONE.
            val correctValue = values().firstOrNull {
                value.equalsIgnoreCase(it.value)
            }
            return correctValue ?: NONE
        }
    }
}
