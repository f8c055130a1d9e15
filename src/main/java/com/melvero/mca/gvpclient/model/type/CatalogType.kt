/*
 * Catalog kinds with no numeric codes; only their names and declaration order tell them apart.
 */
package com.melvero.mca.gvpclient.model.type

enum class CatalogType {
    DEFAULT,
    COMPLEX_COLLECTION,
    VIDEO_PLAYLIST;
}
