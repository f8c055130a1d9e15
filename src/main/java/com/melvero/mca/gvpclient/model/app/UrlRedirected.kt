/*
 * Serializable record of a URL with its timestamp, cache time and video id, all of them mutable.
 */
package com.melvero.mca.gvpclient.model.app

import java.io.Serializable

data class UrlRedirected(var url: String,
                         var timestamp: Long,
                         var cacheTime: Long,
                         var videoId: Long) : Serializable {
}
