/*
 * Derives a PurchaseState for one subscription from the user's rights and the lowest recurring
 * price for the user type. Without a matching right, in-app permission and the external purchase
 * URL decide the outcome; with a right, its status decides between ending and purchased.
 */
package subscription

import app.catalog5.findUserRightForSubscription
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.interfaces.getLowestRecurrencePriceForUserType
import com.melvero.mca.gvpclient.model.type.PurchaseStatusType
import com.melvero.mca.gvpclient.model.type.UserType

class PurchaseStateResolver constructor(
    private val subscription: Subscription,
    private val userRights: List<UserRight>,
    private val userType: UserType,
) {

     fun resolvePurchaseState(): PurchaseState {

        val userRight = findUserRightForSubscription(subscription, userRights)
         val minPrice = subscription.pricingModels.getLowestRecurrencePriceForUserType(userType)

        if (userRight == null){
            // purchaseInAppAllowed is nullable, so only an explicit true takes this branch. Here a
            // found price yields PurchaseExternal with that price, and no price yields
            // unavailable.
            if (subscription.purchaseInAppAllowed == true) {
                if (minPrice != null) return PurchaseState.PurchaseExternal( priceItem = minPrice)
                else return PurchaseState.PurchaseUnavailable( priceItem = null)
            }

            // This point is reached when in-app purchase is not allowed: a null or empty URL means
            // unavailable, otherwise the result is external without a price.
            if (subscription.externalPurchaseUrl.isNullOrEmpty()) return PurchaseState.PurchaseUnavailable(null)

            return PurchaseState.PurchaseExternal( priceItem = null)
        }

        val purchaseStatusType = PurchaseStatusType.fromInt(userRight.statusId)

        return when(purchaseStatusType){
            // These three cancellation statuses become PurchaseEnding with the right's end date,
            // and every other status counts as purchased.
            PurchaseStatusType.PENDING_OB_CANCELLATION, PurchaseStatusType.CANCELLING, PurchaseStatusType.TO_BE_CANCELLED ->
                PurchaseState.PurchaseEnding(
                    purchaseStatusType = purchaseStatusType,
                    enddate = userRight.endDate,
                    priceItem = minPrice
                )
            else -> PurchaseState.PurchasedWithRight(userRight, minPrice)
        }
    }
}
