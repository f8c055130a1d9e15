/*
 * Mutable entry pairing a position id with a stream key and its audio codec.
 */
package com.melvero.mca.go.send2tv.models

import com.melvero.mca.common.domain.player.CodecType

data class CastConfigurationItem(
    var id: Long,
    var key: String,
    var audioCodec: CodecType
)
