package com.melvero.mca.gvpclient.model.type

/**
 * Where a live stream is served from.
 */
enum class StreamProviderType {
    CDN,
    FABRIX
}
