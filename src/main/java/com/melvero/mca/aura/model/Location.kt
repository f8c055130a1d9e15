/*
 * Wraps a single nullable logical LocationType value, with no other fields.
 */
package com.melvero.mca.aura.model

import com.melvero.mca.aura.model.type.LocationType

data class Location(
        val logical: LocationType?
)
