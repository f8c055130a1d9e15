/*
 * Mutable device record for analytics where every field defaults to an empty string.
 */
package com.melvero.mca.go.send2tv.models

data class AnalyticsSend2TVDevice (
    var manufacturer: String = "",
    var modelName: String = "",
    var udn: String = "")
