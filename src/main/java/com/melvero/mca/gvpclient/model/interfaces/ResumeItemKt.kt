/*
 * Builds a log string from a ResumeItem's time, audio and subtitle codes, or "NULL!" for a null
 * receiver.
 */
package com.melvero.mca.gvpclient.model.interfaces

fun ResumeItem?.log() = this?.let {
     "[ResumeItem time: ${it.time}, audio: ${it.audioCode}, subtitleCode: ${it.subtitleCode}]"
} ?: "NULL!"
