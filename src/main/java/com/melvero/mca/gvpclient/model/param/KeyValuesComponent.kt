/*
 * Lists component identifiers, each paired with its exact string in value, whose casing and dots
 * differ from the constant names.
 */
package com.melvero.mca.gvpclient.model.param

enum class KeyValuesComponent(val value: String) {
    GLOBAL("global"),
    ANDROIDTV("androidtv"),
    FIRETV("firetv"),
    TABANDROID("tabAndroid"),
    SPHANDROID("sphAndroid"),
    GLOBOSAT("Globosat"),
    TOOLBOX("Toolbox"),
    GVPPLAYER("gvp.player"),
    GVPNOTIFICATIONS("gvp.notifications")
}
