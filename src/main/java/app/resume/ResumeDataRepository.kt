/*
 * Contract for reading and saving an item's playback resume state: suspending calls return a
 * Result holding either a value or a GVPClientException, and reset is not suspending.
 */
package app.resume

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Resume
import com.melvero.mca.gvpclient.model.type.ItemType

interface ResumeDataRepository {
    suspend fun updateItemResumeData(
        itemId: Long,
        itemType: ItemType,
        resumeTime: Int,
        audioCode: String,
        subtitleCode: String
    ): Result<GVPClientException, Boolean>

    suspend fun getItemResume(itemId: Long): Result<GVPClientException, Resume?>
    fun reset()
}
