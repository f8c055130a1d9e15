/*
 * Where the user is, as seen by the UI; UIDataRequest defaults to UNKNOWN.
 */
package com.melvero.mca.aura.model.ui

enum class UILocationType {
    HOME,
    OUTSIDEHOME,
    UNKNOWN,
}
