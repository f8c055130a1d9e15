/*
 * Fetches pages of subscriptions from the catalog API, filtered by a commercial offer and a user
 * type. setFilter must run before the first fetch. Each fetch rebuilds the user-type filter from
 * userType.value and passes the inherited offset.
 */
package app.data.quadezo

import app.catalog3.CatalogApi
import app.catalog5.ApiStrings
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscription
import com.melvero.mca.gvpclient.model.type.UserType
import retrofit2.Response
import request.BasePaginatedRequest

class UserTypeSubscriptionPager(
    private val quadezoRetrofitService: CatalogApi,
) : BasePaginatedRequest<BasePaginatedContent<QuadezoSubscription>>() {
    /**
     * Reading it before setFilter throws UninitializedPropertyAccessException, so fetchResponse
     * fails if it is called first.
     */
    private lateinit var userType: UserType

    private var commercialOffer: String? = null

    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoSubscription>>> =
        quadezoRetrofitService.getContentsAllSubscriptionsFromQuadezo(
            commercialOffer,
            customatUserTypes = buildUserTypeFilter(userType.value),
            offset = getOffset(),
        )

    fun setFilter(
        commercialOffer: String?,
        userType: UserType,
    ) {
        this.commercialOffer = commercialOffer
        this.userType = userType
    }

    /**
     * buildUserTypeFilter passes the literal "null" and the given value to ApiStrings.joinArray
     * with a "|" separator.
     */
    companion object {
        // Matches subscriptions without a user type as well as the given one.
        fun buildUserTypeFilter(userType: String): String =
            ApiStrings.joinArray(
                arrayOf("null", userType),
                "|",
            )
    }
}
