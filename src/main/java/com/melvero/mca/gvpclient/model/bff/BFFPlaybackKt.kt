/*
 * Converts raw maximum quality codes into VideoQuality values.
 */
package com.melvero.mca.gvpclient.model.bff

import quality.VideoQuality

/**
 * A null playback gives an empty map.
 */
fun BFFPlayback?.getMaxQualities(): Map<String, VideoQuality> =
        this?.run {
                        // Keys stay the same, and each Int code goes through
                        // VideoQuality.fromCode.
                        maxQualities.mapValues { VideoQuality.fromCode(it.value) }
                } ?: mapOf()
