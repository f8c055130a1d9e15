/*
 * Carries new redirect URL and cache timing values for the stream with this id.
 */
package com.melvero.mca.gvpclient.model.app

data class LiveStreamURLRedirectedUpdate(
    val id: Long,
    val urlRedirected: String = "",
    val urlRedirectedTimestamp: Long = 0,
    val urlRedirectedCacheTime: Long = 0
)
