/*
 * Binds the GVP client's settings under named qualifiers. Each one is a single that holds a
 * function, not a value. The single keeps only the lambda: GvpConfigFacade, or
 * PlayerConfigDefaults over it, is read when a consumer invokes the function. A consumer must look
 * it up under the same qualifier object, or under one of the aliases declared here.
 */
package app.di2

import app.config2.GvpConfigFacade
import app.di3.ModuleProvider
import app.settings.PlayerConfig.PlayerConfigDefaults
import com.melvero.mca.gvpclient.model.config.isLiveChannelEntityResultEnabled
import com.melvero.mca.gvpclient.model.type.DeviceType
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The GVP client's settings, each bound as a function that reads GvpConfigFacade again on every
 * call, so a configuration loaded later is seen by the singletons built before it.
 */
object GvpSettingsModule : ModuleProvider {

    val userAgentQualifier = named("NAMED_USER_AGENT")
    /**
     * An alias for the same qualifier object, so lookups under either name reach the one
     * user-agent definition.
     */
    val USER_AGENT_QUALIFIER = userAgentQualifier
    val instanceIdQualifier = named("NAMED_INSTANCE_ID")
    val info1Qualifier = named("NAMED_INFO1")
    val info2Qualifier = named("NAMED_INFO2")
    val currentTimestampQualifier = named("NAMED_GVP_CURRENT_TIMESTAMP_SECONDS")
    val deviceTypeQualifier = named("NAMED_DEVICE_TYPE")
    val deviceTypeAsStringQualifier = named("NAMED_DEVICE_TYPE_AS_STRING")
    /**
     * The same alias pattern: stringProviderQualifier and deviceTypeAsStringQualifier name one
     * definition.
     */
    val stringProviderQualifier = deviceTypeAsStringQualifier
    val futDeviceTypesQualifier = named("NAMED_FUT_DEVICE_TYPES")
    val caDeviceTypesQualifier = named("NAMED_CA_DEVICE_TYPES")
    val caDeviceTypesForMenuQualifier = named("NAMED_CA_DEVICE_TYPES_FOR_MENU")
    val caDeviceTypesForLiveChannelsQualifier = named("NAMED_CA_DEVICE_TYPES_FOR_LIVE_CHANNELS")
    val deviceBrandQualifier = named("NAMED_DEVICE_BRAND")
    val deviceModelYouboraQualifier = named("NAMED_DEVICE_MODEL_YOUBORA")
    val lowLatencyEnabledQualifier = named("NAMED_LOW_LATENCY_ENABLED")
    val blacklistLowLatencyQualifier = named("NAMED_BLACKLIST_LOW_LATENCY")
    val liveSeriesEnabledQualifier = named("NAMED_LIVE_SERIES_ENABLED")
    val lchEntityResultEnabledQualifier = named("NAMED_LCH_ENTITY_RESULT_ENABLED")
    val channelMapsFilterEnabledQualifier = named("NAMED_CHANNEL_MAPS_FILTER_ENABLED")
    val contentWiseEnabledQualifier = named("NAMED_CONTENT_WISE_ENABLED")
    val uxrSubscriptionPageQualifier = named("NAMED_UXR_SUBSCRIPTION_PAGE")

    override fun module(): Module = module {
        single<() -> String>(userAgentQualifier) { { GvpConfigFacade.configuration.userAgent } }
        // profilesEnabledQualifier is the key RepositoryModule passes to ProfileRepositoryImpl.
        // Profile support there therefore follows isProfileEnabled() at each call.
        single<() -> Boolean>(profilesEnabledQualifier) { { GvpConfigFacade.isProfileEnabled() } }
        single<() -> String>(instanceIdQualifier) { { GvpConfigFacade.instanceId.toString() } }
        single<() -> String>(info1Qualifier) { { GvpConfigFacade.consumerKey } }
        single<() -> String>(info2Qualifier) { { GvpConfigFacade.consumerSecret } }
        // The key string differs from CommonModule's current-timestamp key, so these are two
        // separate definitions even though both call GvpConfigFacade.currentTime().
        single<() -> Long>(currentTimestampQualifier) { { GvpConfigFacade.currentTime() } }
        single<() -> DeviceType>(deviceTypeQualifier) { { GvpConfigFacade.deviceType } }
        single<() -> String>(deviceTypeAsStringQualifier) { { GvpConfigFacade.currentKey() } }
        single<() -> List<String>>(futDeviceTypesQualifier) { { GvpConfigFacade.futDeviceTypes } }
        single<() -> String>(caDeviceTypesQualifier) { { GvpConfigFacade.deviceHeader } }
        single<() -> String>(caDeviceTypesForMenuQualifier) { { GvpConfigFacade.deviceHeaderWithFallback } }
        single<() -> String>(caDeviceTypesForLiveChannelsQualifier) { { GvpConfigFacade.nullPrefixedHeader } }
        // Nullable function types: when the device configuration holds no brand (or, on the next
        // line, no model), consumers receive null.
        single<() -> String?>(deviceBrandQualifier) { { GvpConfigFacade.configuration.deviceConfiguration.deviceBrand } }
        single<() -> String?>(deviceModelYouboraQualifier) { { GvpConfigFacade.configuration.deviceConfiguration.deviceModelYoubora } }
        // Low latency and its blacklist go through PlayerConfigDefaults, which is handed the
        // facade object on every call.
        single<() -> Boolean>(lowLatencyEnabledQualifier) { { PlayerConfigDefaults.isLowLatencyEnabled(GvpConfigFacade) } }
        single<() -> HashMap<String, List<String>>>(blacklistLowLatencyQualifier) { { PlayerConfigDefaults.getBlacklistLowLatency(GvpConfigFacade) } }
        single<() -> Boolean>(liveSeriesEnabledQualifier) { { GvpConfigFacade.isLiveSeriesEnabled } }
        // The safe calls make the function return false when global or its featureTogglesByDevice
        // is null. Otherwise it returns isLiveChannelEntityResultEnabled() on the toggles.
        single<() -> Boolean>(lchEntityResultEnabledQualifier) { { GvpConfigFacade.global?.featureTogglesByDevice?.isLiveChannelEntityResultEnabled() ?: false } }
        single<() -> Boolean>(channelMapsFilterEnabledQualifier) { { GvpConfigFacade.isChannelMapsFilterEnabled() } }
        single<() -> Boolean>(contentWiseEnabledQualifier) { { GvpConfigFacade.isNewOrderingEnabled } }
        // orEmpty turns a null subscription page into an empty string, so consumers of this
        // non-null function type never receive null.
        single<() -> String>(uxrSubscriptionPageQualifier) { { GvpConfigFacade.subscriptionPage.orEmpty() } }
    }
}
