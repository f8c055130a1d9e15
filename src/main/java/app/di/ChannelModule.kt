package app.di

import zenlania.ui.ZenlaNiaDialogFragment
import zenlania.ui.ChannelManagementFragment
import zenlania.ui.HiddenChannelsFragment
import zenlania.ui.LoadingChannelManagementFragment
import zenlania.ui.SortChannelsDialogFragment
import channelmanagement.viewmodels.ChannelDetailViewModel
import channelmanagement.viewmodels.ChannelManagementViewModel
import channelmanagement.viewmodels.ChannelManagementViewModel2
import channelmanagement.viewmodels.HiddenChannelManagementViewModel
import channelmanagement.viewmodels.LoadingChannelManagementViewModel
import channelmanagement.viewmodels.SortChannelsInterstitialViewModel
import com.melvero.mca.go.channelmanagement.activities.ChannelManagementActivity
import app.di3.ModuleProvider
import modules.coroutineScopeKey
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

object ChannelModule : ModuleProvider {

    /**
     * Each call builds a fresh Module instance with the same definitions.
     */
    override fun module(): Module = module { channelModule(this) }

    private fun channelModule(module: Module) {
        // Channel management
        module.scope(named<ChannelManagementActivity>()) {
            viewModel {
                // Callers must pass parametersOf with a Boolean as the first value. If that value
                // is missing or has the wrong type, the view model can't be created.
                params -> ChannelManagementViewModel(enableSwipeRefresh = params.elementAt(0, Boolean::class),
                    lineUpUseCase = get(),
                    epgUpdateUseCase = get())
            }
        }

        // This is declared inside the fragment's scope, so it resolves only from a
        // LoadingChannelManagementFragment scope and not from the root.
        module.scope(named<LoadingChannelManagementFragment>()) {
            viewModel {
                LoadingChannelManagementViewModel(
                    getLineUpUseCase = get(),
                    getHiddenChannelsUseCase = get(),
                    getAndUpdateLiveChannelsOrderUseCase = get(),
                    isLineUpOrderingEnabled = get(qualifier = LineUpOrderingEnabledKey)
                )
            }
        }

        module.scope(named<ChannelManagementFragment>()) {
            viewModel {
                // The first parameter must be a List, but its element type isn't checked at
                // runtime because of erasure. Each qualified flag needs a matching named
                // definition in a loaded module.
                params -> ChannelManagementViewModel2(
                channels = params.elementAt(0, List::class),
                markFavouriteChannelUseCase = get(),
                unmarkFavouriteChannelUseCase = get(),
                hideChannelUseCase = get(),
                lineUpUseCase = get(),
                epgUpdateUseCase = get(),
                isFavouriteChannelEnabled = get(qualifier = FavoriteChannelEnabledKey),
                isLineUpOrderingEnabled = get(qualifier = LineUpOrderingEnabledKey),
                isLineupOrderingResetEnabled = get(qualifier = LineUpOrderingResetEnabledKey)
            ) }
        }

        module.scope(named<HiddenChannelsFragment>()) {
            viewModel {
                // Callers must supply the hidden channels as the first parameter.
                params ->
                HiddenChannelManagementViewModel(
                    hiddenChannels = params.elementAt(0, List::class),
                    showChannelUseCase = get()
                )
            }
        }

        module.scope(named<ZenlaNiaDialogFragment>()) {
            viewModel {
                ChannelDetailViewModel(
                    isLineupOrderingResetEnabled = get(qualifier = LineUpOrderingResetEnabledKey),
                    isLineUpOrderingEnabled = get(qualifier = LineUpOrderingEnabledKey)
                )
            }
        }


        module.scope(named<SortChannelsDialogFragment>()) {
            viewModel {
                // The coroutine scope comes from the coroutineScopeKey definition, so that
                // definition sets its lifetime, not this view model.
                SortChannelsInterstitialViewModel(
                    resetSortChannelsUseCase = get(),
                    coroutineScope = get(qualifier = coroutineScopeKey)
                )
            }
        }

    }
}
