package com.melvero.mca.aura.model.type

/**
 * Location of the user: at home or outside home.
 */

enum class LocationType(val value: String) {
    HOME("home"),
    /**
     * The value is camel case "outsideHome", which differs from the constant name.
     */
    OUTSIDEHOME("outsideHome"),
    UNKNOWN("unknown"),
    ;
}
