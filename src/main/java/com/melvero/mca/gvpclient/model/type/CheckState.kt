/*
 * Three-step progress of a check, from NOT_CHECKED through CHECKING to CHECKED.
 */
package com.melvero.mca.gvpclient.model.type

enum class CheckState {
    NOT_CHECKED,
    CHECKING,
    CHECKED
}
