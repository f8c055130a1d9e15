/*
 * Contract for one item's download session, which fetches the subtitle, audio and video options on
 * offer and stores the chosen ones.
 */
package app.downloads

import com.melvero.mca.gvpclient.model.app.DataRemote
import java.io.IOException

interface DownloadQueueSource {

    suspend fun prepare()

    /**
     * Callers such as remoteOnQueue catch this IOException and report it as a remote error.
     */
    @Throws(IOException::class)
    suspend fun fetchOnQueue(): OnQueueResponse

    suspend fun saveSelection(
        subtitle: DataRemote.LanguageDataRemote,
        audio: DataRemote.LanguageDataRemote,
        video: DataRemote.VideoDataRemote,
    )

    suspend fun cancel()

}
