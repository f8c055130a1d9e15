/*
 * Immutable episode value with no defaults, so every argument must be passed.
 */
package com.melvero.mca.gvpclient.model

data class Episode(
        val id: String?,
        val number: Int?,
        val title: String?
)
