/*
 * Subtitle, audio and video options a queue source offers for one item.
 */
package app.downloads

import com.melvero.mca.gvpclient.model.app.DataRemote

data class OnQueueResponse(
    val subtitles: List<DataRemote.LanguageDataRemote>,
    val audios: List<DataRemote.LanguageDataRemote>,
    val videos: List<DataRemote.VideoDataRemote>
)
