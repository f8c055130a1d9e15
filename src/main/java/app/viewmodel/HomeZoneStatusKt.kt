/*
 * Null-safe check that is true only when the action equals ConfirmableAction.RecordingDetail; null
 * gives false.
 */
package app.viewmodel

import app.catalog4.ConfirmableAction

fun ConfirmableAction?.isHomeZoneReady(): Boolean {
    return this matchesHomeZoneReady ConfirmableAction.RecordingDetail
}

private infix fun ConfirmableAction?.matchesHomeZoneReady(other: ConfirmableAction): Boolean {
    return this == other
}
