/*
 * Holds one recording as read from JSON; every field except pid has a default, and the var fields
 * can be changed after parsing.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.melvero.mca.gvpclient.model.bff.type.BFFEmission

/**
 * Unknown JSON properties are skipped rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFRecording (

    val pid: String?,

    var recordingSeriesPid: String = "",
    var channelPid: String = "",
    val isConflicted: Boolean = false,
    var isEntireSeries: Boolean = false,
    val lastModified: Long = 0,
    val scheduleId: Long = 0,
    val parentId: Long = 0,

    var emissionDate: BFFEmission? = null
)
