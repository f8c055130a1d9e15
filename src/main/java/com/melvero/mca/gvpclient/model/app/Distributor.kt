/*
 * Serializable distributor with an id defaulting to zero and an optional title.
 */
package com.melvero.mca.gvpclient.model.app

import java.io.Serializable

data class Distributor(
    var id: Long = 0,
    var title: String? = null
) : Serializable
