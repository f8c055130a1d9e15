/*
 * A serializable sealed type that pairs an index with either a video bitrate or a language; only
 * its two nested subclasses can construct it.
 */
package com.melvero.mca.gvpclient.model.app

import java.io.Serializable

sealed class DataRemote private constructor(val index: Int) : Serializable {

    companion object {
        const val serialVersionUID = 1L
    }

    class VideoDataRemote(index: Int, val bitrate: Int) : DataRemote(index)

    class LanguageDataRemote(index: Int, val language: String) : DataRemote(index)

}
