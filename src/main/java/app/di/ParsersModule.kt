package app.di

import analytics.dispatch.CompositeAnalyticsDestination
import analytics.dispatch.FirebaseAnalyticsDestination
import analytics.dispatch.LocalStoreDestination
import analytics.mapping.AnalyticsEventMapper
import analytics.mapping.EventHandlerSource
import analytics.mapping.LoadTimeEventMapper
import analytics.mapping.PlayerPlayEventMapper
import app.analytics2.AnalyticsGlobal
import app.analytics2.AnalyticsGlobalImpl
import connection.CurrentConnectionGetter
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import app.di3.ModuleProvider

/**
 * Koin module declaring the analytics dispatchers and the event mappers.
 */
object ParsersModule : ModuleProvider {

    /**
     * Named qualifiers let several definitions of one type coexist; a lookup must pass the same
     * qualifier to get the matching instance.
     */
    val analyticsDispatchersQualifier = named("NAMED_ANALYTICS_DISPATCHERS")
    val universalParserQualifier = named("NAMED_UNIVERSAL_PARSER")
    val swrveParserQualifier = named("NAMED_SWRVE_PARSER")
    val gvpParserQualifier = named("NAMED_GVP_PARSER")

    /**
     * Each lambda runs on first lookup, so a missing dependency fails at that lookup rather than
     * when the module loads.
     */
    override fun module() = module {
        // Analytics
        singleOf(::AnalyticsGlobalImpl) { bind<AnalyticsGlobal>() }

        // Parsers and mappers
        single(universalParserQualifier) { buildUniversalParser() }

        // This mapper, the load-time mapper and the universal parser are all EventHandlerSource
        // singletons, told apart only by qualifier.
        singleOf(::PlayerPlayEventMapper) {
            qualifier = swrveParserQualifier
            bind<EventHandlerSource>()
        }

        singleOf(::LoadTimeEventMapper) {
            qualifier = gvpParserQualifier
            bind<EventHandlerSource>()
        }

        // Dispatchers
        factoryOf(::LocalStoreDestination)
        // Factories build a new destination on every lookup, so each resolved dispatcher list
        // holds its own instances.
        factoryOf(::FirebaseAnalyticsDestination)
        factoryOf(::CompositeAnalyticsDestination)
        factory(analyticsDispatchersQualifier) { collectParsers() }
    }

    /**
     * The second argument's type is inferred from the AnalyticsEventMapper constructor, so that
     * qualified definition must exist with that type.
     */
    private fun Scope.buildUniversalParser(): EventHandlerSource {
        val connectionGetter = get<CurrentConnectionGetter>()
        return AnalyticsEventMapper(
            connectionGetter,
            get(QualifierKeys.SOCIAL_SHARING_ENABLED),
        )
    }

    /**
     * The order is Firebase, composite, then local store, not the order in which they are
     * declared.
     */
    private fun Scope.collectParsers() = listOf(
        get<FirebaseAnalyticsDestination>(),
        get<CompositeAnalyticsDestination>(),
        get<LocalStoreDestination>()
    )
}
