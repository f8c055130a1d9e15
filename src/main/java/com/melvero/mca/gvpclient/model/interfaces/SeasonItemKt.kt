package com.melvero.mca.gvpclient.model.interfaces

import com.melvero.mca.gvpclient.model.type.isSeasonRecording
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid

/**
 * Returns `true` if is an a season from recording
 */
fun SeasonItem.isSeasonRecording() = itemTypeFromPid(seasonPid).isSeasonRecording
