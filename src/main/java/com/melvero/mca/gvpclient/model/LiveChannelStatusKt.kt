/*
 * Converts a ResultReasonType to a LiveChannelStatus; DEFAULT and every reason other than
 * EDITORIAL and MOST_VIEWED become NONE.
 */
package com.melvero.mca.gvpclient.model

import com.melvero.mca.gvpclient.model.type.ResultReasonType

fun ResultReasonType.toLiveChannelStatus(): LiveChannelStatus = when(this) {
    ResultReasonType.DEFAULT -> LiveChannelStatus.NONE
    ResultReasonType.EDITORIAL -> LiveChannelStatus.EDITORIAL
    ResultReasonType.MOST_VIEWED -> LiveChannelStatus.MOST_VIEWED
    else -> LiveChannelStatus.NONE
}
