/*
 * A Koin module that registers the catalogue's requests, pagers and data sources as factories, so
 * every get() builds a new instance and no two callers share one. factoryOf resolves each
 * constructor argument by type from the same container; the lambda forms do so with explicit get()
 * calls. Some entries also bind an interface, so code that asks for the interface receives that
 * implementation.
 */
package app.catalog3

import app.catalog.quadezo.QuadezoCatalogPager
import app.data.quadezo.ChannelPager
import app.data.quadezo.CompanyProducerPager
import app.data.quadezo.ContentItemPager
import app.data.quadezo.GenrePager
import app.data.quadezo.LiveChannelPager
import app.data.quadezo.OfferChannelPager
import app.data.quadezo.PagedChannelPager
import app.data.quadezo.PricingPager
import app.data.quadezo.QuadezoSubscriptionRepository
import app.data.quadezo.RegionalLiveChannelPager
import app.data.quadezo.ServicePager
import app.data.quadezo.SubscriptionPager
import app.data.quadezo.UserTypeSubscriptionPager
import app.datasource.CatalogSearchApi
import app.datasource.CatalogSearchApi2
import app.datasource.CWSearchNetworkDataSourceRecomImpl
import app.datasource.QuadezoCatalogApi
import app.datasource.SearchRecomGhostDataSource
import app.channel2.CwChannelItemsRequest
import dependencies.ItaasProductDependenciesDataSource
import request2.QuadezoContentsLinkRequest
import app.datasource.CatalogSearchRepository
import app.datasource.CatalogSearchSource
import app.datasource.ProgramLiveScheduleFetcher
import app.datasource.QuadezoSearchNetworkDataSourceNormalImpl
import app.datasource.ScheduleNetworkSource
import app.datasource.SchedulesDataSource
import app.di.AppConfigModule
import app.di3.ModuleProvider
import app.quadezo.GenericCatalogPager
import app.quadezo.LiveChannelsPager
import app.quadezo.search.QuadezoSearchAllItemsRequest
import app.quadezo.search.QuadezoSearchAllItemsUnpagedRequest
import app.quadezo.search.QuadezoSearchFastAvodItemsRequest
import app.quadezo.search.QuadezoSearchLiveItemsRequest
import app.request.BatchPidsRequest
import livestreams.LiveStreamsRequest
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module
import quadezo.schedules.QuadezoSchedulesRequest
import quadezo.schedules.QuadezoChannelRequest as QuadezoChannelSchedulesRequest
import channel.QuadezoChannelRequest

/**
 * The catalogue's requests and pagers, which the data sources take from Koin on each call (each a
 * new instance, since a request keeps its parameters and pages), and the catalogue's search and
 * schedule sources. They read the catalogue service (CatalogApi) the network modules bind.
 */
object CatalogModule : ModuleProvider {

    override fun module(): Module = module {
        // Schedules (the EPG's programmes) and live streams
        factoryOf(::QuadezoSchedulesRequest)
        // The alias keeps this schedules request apart from the channel request of the same name
        // imported from the channel package; its one constructor argument is resolved by type.
        factory { QuadezoChannelSchedulesRequest(get()) }
        factoryOf(::ProgramLiveScheduleFetcher)
        factoryOf(::LiveStreamsRequest)
        factoryOf(::BatchPidsRequest)
        // bind also registers the class under SchedulesDataSource, so a get of the interface
        // returns a new ScheduleNetworkSource. Without it, only the concrete type would resolve.
        factoryOf(::ScheduleNetworkSource) { bind<SchedulesDataSource>() }

        // Channels, menus and their contents
        factory { QuadezoChannelRequest(get()) }
        factoryOf(::ChannelPager)
        factoryOf(::OfferChannelPager)
        factoryOf(::PagedChannelPager)
        factoryOf(::LiveChannelPager)
        factoryOf(::RegionalLiveChannelPager)
        // In this lambda form with one get(), the single constructor argument is resolved by type,
        // as factoryOf would do.
        factory { LiveChannelsPager(get()) }
        factory { GenericCatalogPager(get()) }
        factoryOf(::ContentItemPager)
        factoryOf(::GenrePager)
        factoryOf(::CompanyProducerPager)
        factoryOf(::ServicePager)

        // Subscriptions and pricing
        factoryOf(::SubscriptionPager)
        factoryOf(::UserTypeSubscriptionPager)
        factoryOf(::QuadezoSubscriptionRepository)
        factoryOf(::PricingPager)
        factoryOf(::QuadezoCatalogPager)

        // Search
        factoryOf(::QuadezoSearchAllItemsRequest)
        factoryOf(::QuadezoSearchLiveItemsRequest)
        factoryOf(::QuadezoSearchAllItemsUnpagedRequest)
        // The second argument is looked up by the tcsFastVodEnabledProvider qualifier from
        // AppConfigModule, not by type alone, because an unqualified get does not find a qualified
        // definition.
        factory { QuadezoSearchFastAvodItemsRequest(get(), get(AppConfigModule.tcsFastVodEnabledProvider)) }
        // Each of these four lines binds a search source to the interface its callers inject; for
        // example, CatalogSearchRepository answers requests for CatalogSearchApi.
        factoryOf(::QuadezoSearchNetworkDataSourceNormalImpl) { bind<CatalogSearchSource>() }
        factoryOf(::CatalogSearchRepository) { bind<CatalogSearchApi>() }
        factoryOf(::CWSearchNetworkDataSourceRecomImpl) { bind<CatalogSearchApi2>() }
        factoryOf(::SearchRecomGhostDataSource) { bind<QuadezoCatalogApi>() }

        // Links, product dependencies and the recommendation channel's items
        factoryOf(::QuadezoContentsLinkRequest)
        factoryOf(::ItaasProductDependenciesDataSource)
        factoryOf(::CwChannelItemsRequest)
    }
}
