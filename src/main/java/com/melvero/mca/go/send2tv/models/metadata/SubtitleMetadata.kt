/*
 * Holds one subtitle track's id, address and language, all optional.
 */
package com.melvero.mca.go.send2tv.models.metadata

data class SubtitleMetadata(
    var id : Long?,
    var url : String?,
    var language : String?
)
