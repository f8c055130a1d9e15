/*
 * Converts the raw channel id string to a Long via ApiStrings.parseIdFromPid.
 */
package com.melvero.mca.gvpclient.model.config

import app.catalog5.ApiStrings

fun D2PKeyValues.getDtpChannelId(): Long =
    ApiStrings.parseIdFromPid(dtpChannelId)
