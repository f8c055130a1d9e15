/*
 * Plain record pairing a URL, empty by default, with a redirect flag that must always be passed.
 */
package com.melvero.mca.gvpclient.model

data class ComsContent(
        val comsUrl: String = "",
        val redirectComs: Boolean
)
