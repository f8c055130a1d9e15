/*
 * Registers the channel management view models in Koin, each inside a scope named after the screen
 * or dialog that uses it, so each one resolves only from that screen's scope. Data that belongs to
 * one screen, such as the show-hidden flag or a channel list, arrives as a positional parameter.
 * Use cases and feature flags come from the graph, and the flags are looked up through qualifiers
 * imported from other modules.
 */
package app.di

import zenlania.ui.ZenlaNiaDialogFragment
import zenlania.ui.ChannelManagementFragment
import zenlania.ui.HiddenChannelsFragment
import zenlania.ui.LoadingChannelManagementFragment
import zenlania.ui.SortChannelsDialogFragment
import channelmanagement.viewmodels.ChannelDetailViewModel
import channelmanagement.viewmodels.ChannelManagementActivityViewModel
import channelmanagement.viewmodels.ChannelManagementFragmentViewModel
import channelmanagement.viewmodels.HiddenChannelManagementFragmentViewModel as HiddenChannelManagementViewModel
import channelmanagement.viewmodels.LoadingChannelManagementFragmentViewModel as LoadingChannelManagementViewModel
import channelmanagement.viewmodels.SortChannelsInterstitialViewModel
import com.melvero.mca.go.channelmanagement.activities.ChannelManagementActivity
import app.di3.ModuleProvider
import app.di3.Qualifiers.mainScopeQualifier as coroutineScopeKey
import app.di.AppConfigModule.favoriteChannelEnabledKey as FavoriteChannelEnabledKey
import app.di.QualifierKeys.LINEUP_ORDERING_ENABLED as LineUpOrderingEnabledKey
import app.di.QualifierKeys.LINEUP_ORDERING_RESET_ENABLED as LineUpOrderingResetEnabledKey
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

object ChannelModule : ModuleProvider {

    /** The live access check the player's live delegate plays through (AppModule2's). */
    val liveChannelSource = AppModule2.liveAccessCheckerQualifier

    override fun module(): Module = module { channelModule(this) }

    private fun channelModule(module: Module) {
        // Channel management
        module.scope(named<ChannelManagementActivity>()) {
            // The caller must supply a Boolean as parameter 0. elementAt throws if it is absent or
            // of another type.
            viewModel {
                params -> ChannelManagementActivityViewModel(showHiddenChannels = params.elementAt(0, Boolean::class),
                    setLineUpPreferenceUseCase = get(),
                    updateLiveChannelsOrderUseCase = get())
            }
        }

        module.scope(named<LoadingChannelManagementFragment>()) {
            // Takes no parameters: every dependency, including the line-up ordering flag, is
            // resolved from the graph.
            viewModel {
                LoadingChannelManagementViewModel(
                    getSubscribePlayableAndNonPlayableLineUpUseCase = get(),
                    getHiddenLiveChannelsUseCase = get(),
                    getAndUpdateLiveChannelsOrderUseCase = get(),
                    isLineUpOrderingEnabled = get(qualifier = LineUpOrderingEnabledKey)
                )
            }
        }

        module.scope(named<ChannelManagementFragment>()) {
            viewModel {
                // Parameter 0 must be a List. Only the raw List class is checked, so the element
                // type is not verified at resolution time.
                params -> ChannelManagementFragmentViewModel(
                visibleChannels = params.elementAt(0, List::class),
                tagFavouriteLiveChannelUseCase = get(),
                unTagFavouriteLiveChannelUseCase = get(),
                tagHiddenLiveChannelUseCase = get(),
                setLineUpPreferenceUseCase = get(),
                updateLiveChannelsOrderUseCase = get(),
                isFavoriteChannelsEnabled = get(qualifier = FavoriteChannelEnabledKey),
                isLineUpOrderingEnabled = get(qualifier = LineUpOrderingEnabledKey),
                isLineUpOrderingResetEnabled = get(qualifier = LineUpOrderingResetEnabledKey)
            ) }
        }

        module.scope(named<HiddenChannelsFragment>()) {
            // The list of hidden channels must be passed as parameter 0, and only its raw List
            // type is checked.
            viewModel {
                params ->
                HiddenChannelManagementViewModel(
                    hiddenChannels = params.elementAt(0, List::class),
                    unTagHiddenLiveChannelUseCase = get()
                )
            }
        }

        module.scope(named<ZenlaNiaDialogFragment>()) {
            viewModel {
                // Reads the ordering and ordering-reset flags through the same qualifiers as
                // ChannelManagementFragmentViewModel.
                ChannelDetailViewModel(
                    isLineupOrderingResetEnabled = get(qualifier = LineUpOrderingResetEnabledKey),
                    isLineUpOrderingEnabled = get(qualifier = LineUpOrderingEnabledKey)
                )
            }
        }


        module.scope(named<SortChannelsDialogFragment>()) {
            viewModel {
                // The coroutine scope is taken from the graph under the main-scope qualifier
                // rather than being created here.
                SortChannelsInterstitialViewModel(
                    resetSortChannelsUseCase = get(),
                    coroutineScope = get(qualifier = coroutineScopeKey)
                )
            }
        }

    }
}
