/*
 * Fetches pages of channels through the content API's menu call. On every fetch it resolves a
 * string-producing function from Koin under the menu device-types qualifier and invokes it, so
 * each page reads the current device types. The limit is 1000 until setPageLimit changes it.
 */
package app.data.quadezo

import app.catalog3.QuadezoContentApi
import app.di2.GvpSettingsModule
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import retrofit2.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import request.BasePaginatedRequest

class PagedChannelPager(
    private val quadezoRetrofitService: QuadezoContentApi,
) : BasePaginatedRequest<BasePaginatedContent<QuadezoChannel>>(),
    KoinComponent {
    private var pageLimit: Int = 1000

    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoChannel>>> =
        quadezoRetrofitService.getMenuFromQuadezo(
            get<() -> String>(GvpSettingsModule.caDeviceTypesForMenuQualifier).invoke(),
            limit = pageLimit,
            offset = getOffset(),
        )

    fun setPageLimit(pageLimit: Int) {
        this.pageLimit = pageLimit
    }
}
