package com.melvero.mca.gvpclient.model.app

/**
 * Position of a content, identified by its pid, within a playlist
 */
data class PlaylistBookmark(val contentPid: String, val position: Int)
