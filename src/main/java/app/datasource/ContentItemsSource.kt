package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem

/**
 * ContentItemsSource.kt
 * Interface for a content items data source.
 */
interface ContentItemsSource {
    /**
     * Failures come back as Result.Failure with a GVPClientException.
     */
    suspend fun getContentItems(contentId: Long): Result<GVPClientException, List<QuadezoItem>>
}
