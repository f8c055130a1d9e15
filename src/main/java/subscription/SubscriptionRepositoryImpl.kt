/*
 * Loads subscription data for the signed-in user from the catalog API, the user's rights, the
 * profile and the live-channel repository. getSubscriptionsByStatus reads the user's subscription
 * rights first and only then the offer's subscriptions, splitting them into purchased and
 * available lists. getSubscriptionItems reads the user and rights once and returns a cold flow.
 * When collected, that flow fetches one subscription, emits it, then its related VoD content, live
 * channels and purchase state. Suspend entry points switch to ioDispatcher with withContext, while
 * the detail flow is moved there with flowOn.
 */
package subscription

import app.channel.EpgRepository
import app.di2.GvpSettingsModule
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.datasource.SubscriptionCatalogApi
import app.profiles2.ProfileRepository
import app.purchase.filterPurchased
import app.purchase.filterUnpurchased
import app.subscription.SubscriptionMatcher
import app.subscription2.GetAllSubscriptionsState
import app.result.Result
import app.user.UserManager
import app.user.UserRightResult
import arrow.core.Either
import app.result.getOrNull
import com.melvero.mca.gvpclient.model.SubscriptionsByPurchaseStatus
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.getUserType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.compact
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.UserType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import subscription.PurchaseState.PurchaseEnding
import subscription.PurchaseState.PurchaseExternal
import subscription.PurchaseState.PurchaseUnavailable
import subscription.PurchaseState.PurchasedWithRight
import subscription.PurchaseStatus.CANCELLING
import subscription.PurchaseStatus.NOT_AFFORDABLE
import subscription.PurchaseStatus.NOT_PURCHASED
import subscription.PurchaseStatus.PURCHASED
import subscription.SubscriptionResult.IsNetflix
import subscription.SubscriptionResult.Loaded
import subscription.SubscriptionResult.PriceAvailable
import subscription.SubscriptionResult.PriceUnavailable
import subscription.SubscriptionResult.PurchaseEndState
import subscription.SubscriptionResult.SubscriptionState
import subscription.SubscriptionResult.UserRightState
import kotlinx.coroutines.flow.Flow

/**
 * Implements SubscriptionMatcher only by delegating isSubscribedTo to a separate matcher taken
 * from Koin. Settings lambdas are also fetched from Koin on each call, so they are read fresh
 * rather than cached.
 */
class SubscriptionRepositoryImpl(
  private val userRepository: UserManager,
  private val profileRepository: ProfileRepository,
  private val liveChannelRepository: EpgRepository,
  private val subscriptionNetworkDataSource: SubscriptionCatalogApi,
  private val ioDispatcher: CoroutineDispatcher
) : SubscriptionRepository, SubscriptionMatcher, KoinComponent {

  /**
   * The matcher is resolved from Koin at construction, so its binding must exist before this
   * class is created.
   */
  private val subscriptionMatcher: SubscriptionMatcher = getKoin().get()

  /**
   * A Left result is logged and replaced by an empty list, so a channel failure never stops the
   * detail flow.
   */
  private suspend fun getLiveChannelsInSubscription(subscriptionId: Long): List<LiveChannel> {
    return when (val result = liveChannelRepository.getLiveChannels(subscriptionId)) {
      is Either.Right -> result.b.also {
        GvpClientLogger.instance.d(TAG) { "Live channels list: $it" }
      }

      is Either.Left -> result.a.also {
        GvpClientLogger.instance.e(TAG) { "Error getting live channels: $it" }
      }.let { listOf() }
    }
  }

  /**
   * Emission order is SubscriptionState first, then either IsNetflix followed by one Loaded, or
   * the output of checkSubscriptionStatus. An empty lookup result or a failed lookup emits only
   * Error.
   */
  private fun getSubscriptionInfo(
    user: User?,
    userRights: List<UserRight>,
    subscriptionId: Long,
    offset: Int,
    pageSize: Int
  ) = flow {
    // The API is queried by a pid built from the id, so subscription 42 is looked up as "SUB42".
    return@flow when (val result = subscriptionNetworkDataSource.fetchSubscriptionsByPids(listOf("SUB${subscriptionId}"))) {
      is Result.Success -> {
        val subscriptionList = result.value.also { subscriptionList ->
          GvpClientLogger.instance.d(TAG) { "Subscription found: $subscriptionList" }
        }
        if (subscriptionList.isEmpty()) {
          emit(SubscriptionResult.Error)
        } else {
          // Only the first match is used; any further entries are ignored.
          val subscription = subscriptionList[0]
          // This is emitted before the layout, profile and content calls run, so collectors
          // receive the subscription before the slower loads finish.
          emit(SubscriptionState(subscription))

          val uxReferenceLayout = resolveUxReferenceLayout(subscription)
          // The profile may be null here, and getVoDRelatedContent then sends a null profile id to
          // the paged request.
          val profile = profileRepository.getProfile().getOrNull()

          val subscriptionVoDRelatedContents =
            getVoDRelatedContent(user, profile, subscriptionId, uxReferenceLayout, offset, pageSize)
          // In this branch live channels and purchase resolution are skipped, and Loaded carries
          // NOT_PURCHASED, no channels and a null price.
          if (isSubscribedTo(subscription.id)) {
            emit(IsNetflix)
            emitAll(
              buildSubscriptionStatusFlow(
                purchaseStatus = NOT_PURCHASED,
                subscriptionLiveChannels = listOf(),
                price = null,
                subscriptionVoDRelatedContents = subscriptionVoDRelatedContents,
                uxReferenceLayout = uxReferenceLayout
              )
            )
          } else {
            // Live channels are fetched before the status flow is built, so they are loaded even
            // when checkSubscriptionStatus emits nothing for a user without a commercial offer.
            emitAll(
              checkSubscriptionStatus(
                user,
                userRights,
                subscription,
                getLiveChannelsInSubscription(subscription.id),
                subscriptionVoDRelatedContents,
                uxReferenceLayout
              )
            )
          }
        }
      }

      is Result.Failure -> {
        emit(SubscriptionResult.Error).also {
          GvpClientLogger.instance.e(TAG) { "Error getting subscription: ${result.value.message}" }
        }
      }
    }
  }

  /**
   * A failed rights lookup gives null, which getSubscriptionsByStatus turns into a failure.
   * Otherwise the result holds only the ids of subscription-type rights.
   */
  private suspend fun getUserRights(): List<Long>? {
    return when (val userRightsResult = userRepository.getUserRights()) {
      is UserRightResult.Success -> extractSubscriptionIds(userRightsResult.rights)
      is UserRightResult.Failure -> null
    }
  }

  /**
   * Returns null when content-wise is disabled. Otherwise the subscription's own non-empty layout
   * wins, and the configured subscription page is the fallback.
   */
  private fun resolveUxReferenceLayout(subscription: Subscription?): String? {
    val contentWiseEnabled: () -> Boolean = get(GvpSettingsModule.contentWiseEnabledQualifier)
    if (!contentWiseEnabled()) return null
    val subscriptionUxLayout = subscription?.uxReferenceLayout
    if (!subscriptionUxLayout.isNullOrEmpty()) return subscriptionUxLayout
    val getSubscriptionUxrPage: () -> String = get(GvpSettingsModule.uxrSubscriptionPageQualifier)
    return getSubscriptionUxrPage()
  }

  @Suppress("CyclomaticComplexMethod")
  private suspend fun getVoDRelatedContent(
    user: User?,
    profile: Profile?,
    contentId: Long,
    uxReferenceLayout: String?,
    offset: Int,
    limit: Int,
  ): List<QuadezoGenericCatalogItem> {
    // A negative id gives no content without any request, while zero still reaches the API.
    if (contentId < 0) return listOf()
    val contentWiseEnabled: () -> Boolean = get(GvpSettingsModule.contentWiseEnabledQualifier)
    // The paged content-wise request needs both the flag and a non-empty layout. A null layout
    // from resolveUxReferenceLayout always selects the unpaged path.
    val useContentWisePath = contentWiseEnabled() && !uxReferenceLayout.isNullOrEmpty()
    if (!useContentWisePath) {
      // On this path offset and limit are not sent, so every page request gets the same full list.
      return when (val itemsResult = subscriptionNetworkDataSource.fetchSubscriptionItems(contentId)) {
        is Result.Success -> itemsResult.value.also { itemsList ->
          GvpClientLogger.instance.d(TAG) { "Subscription items list: $itemsList" }
        }.run {
          if (isEmpty()) listOf()
          else {
            compact()
            // Without a content-wise layout the fetched items are returned unpaged
            toList()
          }
        }

        is Result.Failure -> listOf<QuadezoGenericCatalogItem>().also {
          // A failed fetch yields an empty list, so the caller still emits Loaded, just with no
          // related content.
          GvpClientLogger.instance.e(TAG) { "Error getting subscription: ${itemsResult.value}" }
        }
      }
    }
    // A missing user is sent as id 0L, and a missing profile as a null id.
    return when (val responseResult = subscriptionNetworkDataSource.fetchSubscriptionItemsPage(user?.id ?: 0L, profile?.id, contentId, uxReferenceLayout, offset, limit)) {
      is Result.Success -> responseResult.value.also { genericConfig ->
        GvpClientLogger.instance.d(TAG) { "Subscription items list: $genericConfig" }
      }.run {
        if (isEmpty()) listOf()
        else {
          compact()
          toList()
        }
      }

      is Result.Failure -> listOf<QuadezoGenericCatalogItem>().also {
        // Failures are logged and replaced by an empty list, matching the unpaged branch.
        GvpClientLogger.instance.e(TAG) { "Error getting subscription: ${responseResult.value}" }
      }
    }

  }

  /**
   * Wraps exactly one Loaded value in a single-element flow, so emitAll of it adds one emission.
   */
  private fun buildSubscriptionStatusFlow(
    purchaseStatus: PurchaseStatus,
    subscriptionLiveChannels: List<LiveChannel>,
    price: PriceItem?,
    subscriptionVoDRelatedContents: List<QuadezoGenericCatalogItem>,
    uxReferenceLayout: String?,
  ): Flow<SubscriptionResult> =
    flowOf(
      Loaded(
        purchaseStatus,
        subscriptionLiveChannels,
        price,
        subscriptionVoDRelatedContents,
        uxReferenceLayout,
      )
    )

  /**
   * Emits nothing when the user or their commercial offer is null. Otherwise it emits one
   * state-specific result followed by one Loaded.
   */
  private fun checkSubscriptionStatus(
    user: User?,
    userRights: List<UserRight>,
    subscription: Subscription,
    subscriptionLiveChannels: List<LiveChannel>,
    subscriptionVoDRelatedContents: List<QuadezoGenericCatalogItem>,
    uxReferenceLayout: String?,
  ) = flow {
    if (user?.commercialOffer != null) {
      // Mapping as coded: PurchasedWithRight gives UserRightState and PURCHASED. PurchaseExternal
      // gives PriceUnavailable and NOT_PURCHASED. PurchaseEnding gives PurchaseEndState and
      // CANCELLING. PurchaseUnavailable gives PriceAvailable and NOT_AFFORDABLE.
      val (subscriptionStatus, price) = when (
        val resolvedState = PurchaseStateResolver(subscription, userRights, user.getUserType()).resolvePurchaseState()
      ) {
        is PurchasedWithRight -> {
          emit(UserRightState(resolvedState.userRight, resolvedState.priceItem))
          Pair(PURCHASED, resolvedState.priceItem)
        }

        is PurchaseExternal -> {
          emit(PriceUnavailable(resolvedState.priceItem))
          Pair(NOT_PURCHASED, resolvedState.priceItem)
        }

        is PurchaseEnding -> {
          emit(PurchaseEndState(resolvedState.purchaseStatusType, resolvedState.enddate))
          Pair(CANCELLING, resolvedState.priceItem)
        }

        is PurchaseUnavailable -> {
          emit(PriceAvailable(resolvedState.priceItem))
          Pair(NOT_AFFORDABLE, resolvedState.priceItem)
        }
      }
      emitAll(
        buildSubscriptionStatusFlow(
          subscriptionStatus,
          subscriptionLiveChannels,
          price,
          subscriptionVoDRelatedContents,
          uxReferenceLayout
        )
      )
    }
  }

  /**
   * Ids of zero or below, for example 0 or -5, emit a single Error without any network call.
   */
  private fun getInfo(
    user: User?,
    userRights: List<UserRight>,
    subscriptionId: Long,
    offset: Int,
    pageSize: Int
  ) = flow {
    GvpClientLogger.instance.d(TAG) { "Current user: $user" }
    if (subscriptionId > 0) {
      emitAll(getSubscriptionInfo(user, userRights, subscriptionId, offset, pageSize))
    } else {
      emit(SubscriptionResult.Error)
    }
  }

  private fun buildSubscriptionsByPurchaseStatus(
    subscriptionList: List<Subscription>,
    userRights: List<Long>,
    userType: UserType
  ): SubscriptionsByPurchaseStatus {
    // Purchased means the subscription's id appears among the user's subscription right ids before
    // filterPurchased is applied.
    val purchased = subscriptionList.filter { it.id in userRights }
    val unpurchased = subscriptionList.map { it.id }.filterUnpurchased(userRights, subscriptionList)
    return SubscriptionsByPurchaseStatus(
      userPurchasedSubscriptions = purchased.filterPurchased(),
      availableForUserPurchaseSubscriptions = unpurchased,
      userType = userType
    )
  }

  /**
   * A successful list is paired with the user type it was fetched for. A failure is passed back
   * unchanged.
   */
  private suspend fun fetchSubscriptionsByOffer(
    userType: UserType,
    commercialOffer: String
  ): Result<GVPClientException, GetAllSubscriptionsState> {
    GvpClientLogger.instance.d(TAG) { "getAllSubscriptions" }
    return when (val result = subscriptionNetworkDataSource.fetchSubscriptionsByOffer(commercialOffer, userType)) {
      is Result.Success -> result.value.also {
        GvpClientLogger.instance.d(TAG) { "Subscription list found: ${it.size}" }
      }.let {
        Result.success(GetAllSubscriptionsState(it, userType))
      }

      is Result.Failure -> result
    }
  }

  /**
   * Rights of other catalog item types are dropped, and a null rights list yields null rather than
   * an empty list.
   */
  private fun extractSubscriptionIds(userRights: List<UserRight>?) =
    userRights?.filter { it.catalogItemType == CatalogItemType.SUBSCRIPTION.value }
      ?.map { it.catalogItemId }

  /**
   * A null user fails without a request. A user with no commercial offer is still queried, with an
   * empty offer string.
   */
  override suspend fun getSubscriptions(): Result<GVPClientException, GetAllSubscriptionsState> =
    withContext(ioDispatcher) {
      GvpClientLogger.instance.d(TAG) { "getAllSubscriptions" }
      userRepository.getUser()?.let { user ->
        fetchSubscriptionsByOffer(user.getUserType(), user.commercialOffer ?: "")
      } ?: Result.failure(GVPClientException("getAllSubscriptions: user is null"))
    }

  /**
   * The user and rights are read once, in the caller's context, when this is called. Only the
   * returned flow's body runs on ioDispatcher.
   */
  override suspend fun getSubscriptionItems(subscriptionId: Long, offset: Int, pageSize: Int): Flow<SubscriptionResult> {
    val user = userRepository.getUser()
    val userRights = userRepository.getUserRightsOrEmpty()
    return getInfo(user, userRights, subscriptionId, offset, pageSize).flowOn(ioDispatcher)
  }

  override fun isSubscribedTo(bannerId: Long): Boolean = subscriptionMatcher.isSubscribedTo(bannerId)

  /**
   * Rights are resolved before the subscription list is requested. If the rights lookup fails, the
   * result is a failure and the catalog is never queried.
   */
  override suspend fun getSubscriptionsByStatus() = withContext(ioDispatcher) {
    GvpClientLogger.instance.d(TAG) { "getSubscriptionsWithStatus" }
    getUserRights()?.let { userRights ->
      when (val subscriptionResult = getSubscriptions()) {
        is Result.Success -> {
          Result.success<GVPClientException, SubscriptionsByPurchaseStatus>(
            buildSubscriptionsByPurchaseStatus(
              subscriptionResult.value.subscriptionList,
              userRights,
              subscriptionResult.value.userType
            )
          )
        }

        is Result.Failure -> subscriptionResult
      }
    } ?: Result.failure(GVPClientException("Error getting subscription: No Subscriptions for the commercial Offer"))
  }.also {
    // Logs the final result after withContext returns, so this logging runs in the caller's
    // context.
    GvpClientLogger.instance.d(TAG) { "getSubscriptionsWithStatus end result: $it" }
  }

  companion object {
    private const val TAG = "SubscriptionRepository"
  }
}
