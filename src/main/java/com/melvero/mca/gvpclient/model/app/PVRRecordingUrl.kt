/*
 * Pairs a possibly null recording URL with its stream type.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.type.StreamType

data class PVRRecordingUrl(val url: String?,
                           val streamType: StreamType)
