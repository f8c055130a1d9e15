package com.melvero.mca.go.send2tv.utils.launch.builder

/**
 * Launcher parameter configuration key definition
 */
internal enum class ConfigurationKey(val value: String) {
    /**
     * The string value, not the enum name, is the key the builder stores and reads with.
     */
    METADATA("metadata"), // Launcher metadata (Live, Vod or Recording)
    MEDIA_INFO("mediainfo"), // Launcher media info MediaInfo
    TIME("time"), // Launcher content start time (t) Long
    AUTOPLAY("autoplay"), // Launcher autoplay Boolean
    DATA("data"), // Launcher custom data JSONObject
    PINCODE("pincode") // User pin code String
}
