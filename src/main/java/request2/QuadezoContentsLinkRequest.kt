/*
 * Builds and sends a paginated catalog request for the contents links of a list of pids, adding
 * blackout attributes and, for the two listed user types, a user-type filter. configure stores the
 * user type, offer, live series flag and limit in fields that fetchResponse reads, so it should be
 * called first; the values persist across fetches.
 */
package request2

import app.catalog3.CatalogApi
import app.di2.GvpSettingsModule
import app.catalog5.joinCollection
import app.catalog5.joinWithComma
import app.catalog5.normalizeQuery
import com.melvero.mca.gvpclient.model.common.BasePidPaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLink
import com.melvero.mca.gvpclient.model.type.UserType
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import request.BasePidsRequest
import request.getChannelMapFilter
import retrofit2.Response

class QuadezoContentsLinkRequest(private val quadezoRetrofitService: CatalogApi) : BasePidsRequest<List<BasePidPaginatedContent<QuadezoLink>>>(),
    KoinComponent {
    private var userType: UserType? = null
    /**
     * Default page size used when configure has not been called.
     */
    private var limit: Int = 40
    private var commercialOffer: String? = null
    private var liveSeriesEnabled: Boolean = false

    override suspend fun fetchResponse(pids: List<String>): Response<BaseResponse<List<BasePidPaginatedContent<QuadezoLink>>>> {
        val includeAttributes = mutableListOf<String>()
        with(includeAttributes) {
            add("ca_blackout_target")
            add("ca_blackout_areas")
        }
        var userTypes: String? = null
        // Any other user type, including null, sends no user-type attribute and leaves userTypes
        // null.
        if (userType == UserType.NON_TELEFONICA || userType == UserType.TELEFONICA) {
            includeAttributes.add("ca_userTypes")
            userTypes = "null|${userType?.value}"
        }
        val attributes = normalizeQuery("includeAttributes", includeAttributes.toTypedArray().joinWithComma())
        // The flag is sent as true or null, never as false.
        val neoCatalog = if (liveSeriesEnabled) {
            true
        } else null

        return quadezoRetrofitService.getContentsLinkFromQuadezo(
            channelMap = getChannelMapFilter() ?: "null",
            commercialOffer = commercialOffer,
            devicesTypes = get<() -> String>(GvpSettingsModule.caDeviceTypesQualifier).invoke(),
            neoCatalog = neoCatalog,
            userType = userTypes,
            attributes = attributes,
            limit = limit,
            pids = normalizeQuery("pids", joinCollection(pids))
        )
    }

    fun configure(
        userType: UserType?, commercialOffer: String?,
        isLiveSeriesEnabled: Boolean, limit: Int
    ) {
        this.userType = userType
        this.limit = limit
        this.commercialOffer = commercialOffer
        liveSeriesEnabled = isLiveSeriesEnabled
    }
}
