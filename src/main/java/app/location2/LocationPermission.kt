/*
 * Holds an Informative value together with an optional BottomSheet, which may be null.
 */
package app.location2

import app.dialog3.BottomSheet
import app.dialog3.Informative

data class LocationPermission (
    val informative: Informative,
    val bottomSheet: BottomSheet?
)
