/*
 * Permission outcome with two derived flags.
 */
package com.melvero.mca.gvpclient.model.type

enum class PermissionStateType {
    GRANTED,
    DENIED,
    DENIED_FOREVER;

    val isGranted: Boolean
        get() = this == GRANTED

    /**
     * True for both DENIED and DENIED_FOREVER.
     */
    val isDenied: Boolean
        get() = this != GRANTED
}
