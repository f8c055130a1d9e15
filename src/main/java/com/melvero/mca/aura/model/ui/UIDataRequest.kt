/*
 * Holds the user, screen, sound, play mode and location data for a request, with typeRequest
 * giving its kind.
 */
package com.melvero.mca.aura.model.ui

import com.melvero.mca.aura.model.type.ModalityType

/**
 * isSoundActive defaults to false and locationType to UNKNOWN; the var fields can change after
 * construction.
 */
data class UIDataRequest(
    val userProfile: String?,
    val userAccountNumber: String?,
    val userProductList: List<String>?,
    val userPurchaseList: List<String>?,
    val userSTBList: List<String>?,
    var isSoundActive: Boolean = false,
    val screen: UIScreen?,
    var playModeType: UIPlayModeType?,
    val channelModality: ModalityType?,
    var locationType: UILocationType? = UILocationType.UNKNOWN,
    var typeRequest: UIAuraRequestType?
)
