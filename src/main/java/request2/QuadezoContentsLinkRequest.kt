package request2

import app.catalog3.CatalogApi
import app.di2.GvpSettingsModule
import app.catalog5.joinCollection
import app.catalog5.joinWithComma
import app.catalog5.normalizeQuery
import com.melvero.mca.gvpclient.model.type.UserType
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import request.BasePidsRequest
import request.getChannelMapFilter

class QuadezoContentsLinkRequest(private val quadezoRetrofitService: CatalogApi) : BasePidsRequest(),
    KoinComponent {
    private var userType: UserType? = null
    /**
     * Used until configure replaces it.
     */
    private var limit: Int = 40
    private var commercialOffer: String? = null
    private var liveSeriesEnabled: Boolean = false

    override suspend fun fetchResponse(pids: List<String>): Any {
        val includeAttributes = mutableListOf<String>()
        with(includeAttributes) {
            add("ca_blackout_target")
            add("ca_blackout_areas")
        }
        var userTypes: String? = null
        // The user type attribute and filter are sent only for these two types; otherwise the
        // series value stays null.
        if (userType == UserType.NON_TELEFONICA || userType == UserType.TELEFONICA) {
            includeAttributes.add("ca_userTypes")
            // Joins "null" and the user type's value with "|".
            userTypes = "null|${userType?.value}"
        }
        val attributes = normalizeQuery("includeAttributes", includeAttributes.toTypedArray().joinWithComma())
        // False becomes null so Retrofit omits the parameter instead of sending false.
        val liveSeriesFa = if (liveSeriesEnabled) {
            true
        } else null

        return quadezoRetrofitService.getContentsLinkFromQuadezo(
            mcaChannelMapFilter = getChannelMapFilter(),
            commercialOffering = commercialOffer,
            caDeviceTypes = get<() -> String>(GvpSettingsModule.caDeviceTypesQualifier).invoke(),
            liveSeriesFa = liveSeriesFa,
            series = userTypes,
            includeAttributes = attributes,
            queryStart = limit,
            pids = normalizeQuery("pids", pids.joinCollection())
        )
    }

    /**
     * The values persist for later fetches until configure is called again.
     */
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
