/*
 * Contract for choosing one video from a list and filtering a live channel's streams.
 */
package app.homezone

import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.interfaces.Video

interface VideoSelector {
    fun selectVideo(
        videos: List<Video>
    ): Video?

    fun filterLiveStreams(
        liveChannel: LiveChannel?,
        inputStreams: List<LiveStream>?
    ): List<LiveStream>
}
