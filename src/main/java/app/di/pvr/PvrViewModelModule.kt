/*
 * Supplies a Koin module for the panic-mode screen. module() creates the module and registerModule
 * adds two definitions to it: a view model for PanicModeViewModel and a factory for
 * GetPanicModeInfoFromPidUseCase. The pid and the channel-map filter flag are resolved through
 * qualifier keys from AppConfigModule. The coroutine scope comes from the main-scope qualifier,
 * and the remaining dependencies are resolved by type.
 */
package app.di.pvr

import app.di.AppConfigModule
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.panicmode.GetPanicModeInfoFromPidUseCase
import panicmode.PanicModeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object PvrViewModelModule : ModuleProvider {
    override fun module(): Module = module {
        registerModule(this)
    }

    private fun registerModule(module: Module) {
        with(module) {
            viewModel {
                PanicModeViewModel(
                    panicModePid = get(AppConfigModule.panicModePidKey),
                    isChannelMapsFilterEnabled = get(AppConfigModule.channelMapFilteredEnabledKey),
                    getPanicModeInfoFromPidUseCase = get(),
                    selectNowLiveScheduleOnChannelUseCase = get(),
                    playLiveUseCase = get(),
                    getLocalUserUseCase = get(),
                    initializationUseCase = get(),
                    coroutineScope = get(Qualifiers.mainScopeQualifier)
                )
            }
            // A factory creates a new use case on every get(), including the one inside the view
            // model definition above.
            factory {
                GetPanicModeInfoFromPidUseCase(
                    liveScheduleRepository = get(),
                    liveChannelRepository = get(),
                    liveStreamRepository = get(),
                    epgRepository = get(),
                    userRepository = get(),
                    videoInfoProviderForEpg = get()
                )
            }
        }
    }
}
