/*
 * Wires the navigation drawer and the channel catalogue behind it. A single catalogue store reads
 * its config through lambdas. Data sources, repositories and use cases feed a
 * ChannelCatalogManager, which both the drawer repository and the drawer view model use. One
 * shared MutableStateFlow of Menu, found by a name qualifier, holds the drawer's menu state, and a
 * single MenuManager updates it. Each NavigationDrawerFragment scope gets its own view model over
 * that shared manager.
 */
package app.di

import app.datasource.CwCatalogSource
import app.datasource.QuadezoCatalogSource
import app.datasource.QuadezoChannelNetworkDataSourceNormalImpl
import app.datasource.RecomChannelDataSource
import app.live.ThematicItemsPaginatedUseCase
import app.channel.store.GetCatalogUseCase
import app.channel.store.ChannelCatalogManager
import app.channel.ChannelCatalogSource
import app.channel.ChannelRepositoryImpl
import app.config2.GvpConfigFacade
import app.data.ChannelCatalog
import app.data.ChannelCatalogStore
import app.datasource.CatalogDataSource
import app.datasource.CatalogDataSourceImpl
import catalog.CatalogRepository
import catalog.CatalogRepositoryImpl
import app.checks.GetApplicationChecksCurrentStateUseCase
import app.session3.GetSessionUseCase
import app.drawer.NavigationDrawerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import drawer.repositories.DrawerRepositoryImpl
import drawer.repositories.MenuManager
import drawer.repositories.Menu
import drawer.repositories.MenuType2
import app.di3.ModuleProvider
import app.di3.Qualifiers
import zc.NavigationDrawerFragment
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import app.profile.GetProfileUseCase

object MenuKoinModule : ModuleProvider {
    /**
     * Koin keys definitions by class without type arguments, so this qualifier keeps the menu
     * state flow apart from any other MutableStateFlow definition; every lookup of the flow must
     * pass it.
     */
    private val NAMED_MUTABLE_MENU_STATE = named("NAMED_MUTABLE_MENU_STATE")

    override fun module(): Module = module {
        // The channel catalogue the drawer lists: the stored tree, refreshed from the catalogue.
        single<ChannelCatalog> {
            // Each setting is passed as a lambda, so the store reads GvpConfigFacade when it calls
            // the lambda, not once when this single is created, and later config changes reach it.
            ChannelCatalogStore(
                { GvpConfigFacade.isTvodEnabled() },
                { GvpConfigFacade.getTvTVodChannelId() },
                { GvpConfigFacade.getVodChannelCatchupId() },
                { GvpConfigFacade.getRootChannelId() },
                { GvpConfigFacade.localDeviceType },
                { GvpConfigFacade.futDeviceTypes }
            )
        }
        // The catalogue source's two backends: the channel contents and the recommendation channels.
        factory<QuadezoCatalogSource> { QuadezoChannelNetworkDataSourceNormalImpl(get(AppConfigModule.tcsFastVodEnabledProvider)) }
        factory<CwCatalogSource> { RecomChannelDataSource(get(AppConfigModule.tcsFastVodEnabledProvider)) }
        factory<CatalogDataSource> { CatalogDataSourceImpl() }
        factory { ThematicItemsPaginatedUseCase(get()) }
        // A single with positional get() calls: only the first argument has a qualifier, and the
        // other three resolve by the constructor's parameter types, so all of them must be
        // registered.
        single<ChannelCatalogSource> { ChannelRepositoryImpl(get(Qualifiers.ioDispatcherQualifier), get(), get(), get()) }
        single<CatalogRepository> { CatalogRepositoryImpl(get(), get(), get()) }
        // A factory, so the drawer view model and the MenuManager each get their own manager
        // instance, though both wrap whatever the one get() resolves to.
        factory { ChannelCatalogManager(get()) }
        factory { GetCatalogUseCase(get()) }

        scope<NavigationDrawerFragment> {
            // Created once per NavigationDrawerFragment scope and kept by its ViewModelStore; it
            // works on the main-scope CoroutineScope found by its qualifier, not on a scope of its
            // own.
            viewModel<NavigationDrawerViewModel> {
                NavigationDrawerViewModel(
                    drawerRepository = get<MenuManager>(),
                    getCatalogInfoUseCase = get<ChannelCatalogManager>(),
                    coroutineScope = get<CoroutineScope>(Qualifiers.mainScopeQualifier)
                )
            }
        }

        // The starting value, UNKNOWN with an empty list and null fields, gives collectors a value
        // before the drawer repository has loaded any menu.
        single<MutableStateFlow<Menu>>(qualifier = NAMED_MUTABLE_MENU_STATE) {
            MutableStateFlow(
                value = Menu(
                    MenuType2.UNKNOWN,
                    emptyList(),
                    null,
                    null
                )
            )
        }

        // Single: the drawer view models of every NavigationDrawerFragment scope share this manager
        // and its menu state. Config providers are looked up by their AppConfigModule keys.
        single<MenuManager> {
            // _menuStatus is the flow from the qualified single above, so anything else that
            // injects NAMED_MUTABLE_MENU_STATE sees the same updates this repository makes.
            DrawerRepositoryImpl(
                _menuStatus = get(NAMED_MUTABLE_MENU_STATE),
                getSessionUseCase = get<GetSessionUseCase>(),
                getCurrentProfileUseCase = get<GetProfileUseCase>(),
                isLiveEnabled = get(AppConfigModule.isLiveEnabledKey),
                isD2pAppEnabled = get(AppConfigModule.isD2pEnabledKey),
                isGeoBlocked = get(AppConfigModule.isGeoBlockedEnabledKey),
                getApplicationChecksCurrentStateUseCase = get<GetApplicationChecksCurrentStateUseCase>(),
                isMyTVEnabled = get(AppConfigModule.isMyTvEnabledKey),
                getCatalogInfoUseCase = get<ChannelCatalogManager>(),
                getCatalogUseCase = get<GetCatalogUseCase>()
            )
        }
    }
}
