package com.melvero.mca.aura.model.type

/**
 * Delivery mode of an activity.
 */

enum class DeliveryModeType {
    /**
     * There is no string value, so code relies on the constant names alone.
     */
    NORMAL,
    NOTIFICATION
}
