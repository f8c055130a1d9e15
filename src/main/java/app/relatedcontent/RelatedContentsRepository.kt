/*
 * Declares suspending lookups of related content by pid, each returning a Result that fails with
 * GVPClientException.
 */
package app.relatedcontent

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.RelatedContent

interface RelatedContentsRepository {
    suspend fun getExternalCatchupUrl(pid: String): Result<GVPClientException, String>
    suspend fun getContentRelatedInfo(pids: List<String>): Result<GVPClientException, List<RelatedContent>>
}
