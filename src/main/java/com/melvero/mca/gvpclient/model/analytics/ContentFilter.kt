/*
 * Pairs each content filter with a fixed string value, such as VOD with catalogo.
 */
package com.melvero.mca.gvpclient.model.analytics

enum class ContentFilter (val value: String) {
    ALL                 ("todos"),
    VOD                 ("catalogo"),
    LIVE                ("television"),
    L7D                 ("l7d")
}
