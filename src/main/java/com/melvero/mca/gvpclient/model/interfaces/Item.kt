package com.melvero.mca.gvpclient.model.interfaces

/**
 * Anything the catalogue lists, known by its numeric id.
 */
interface Item {
    var id: Long
}
