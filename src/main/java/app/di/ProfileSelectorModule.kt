/*
 * Wires the channel-map screen into Koin. A network data source feeds a repository, the repository
 * feeds the use cases, and the SolteDor view model receives those use cases along with three
 * values from the caller. None of these definitions is a singleton, and the IO dispatcher is
 * always looked up by its qualifier.
 */
package app.di

import app.datasource.JaldeVoDataSource
import app.datasource.JaldeVoNetworkDataSourceImpl
import app.di3.ModuleProvider
import app.di3.Qualifiers
import jaldevo.JaldeVoRepository
import jaldevo.usecase.IsChannelMapFTUOnAndNotAlreadyShownThisRunUseCase
import app.config2.GvpConfigFacade
import jaldevo.JaldeVoRepositoryImpl
import app.login.viewmodel.StartupNavigator
import app.usecase.user.SetUserPreferenceUseCase
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import jaldevo.usecase.GetJaldeVoMapUseCase
import jaldevo.usecase.ResetInitChecksUseCase
import jaldevo.usecase.SetDefaultJaldeVoUseCase
import soltedor.viewmodel.SolteDorViewModel

object ProfileSelectorModule : ModuleProvider {

  private fun defineProfileSelectorModule(module: Module) {
    // Parameters are destructured by position, so callers must pass the profile selector, then
    // isFromOnboarding, then isFromNpvr; swapping the two booleans still type-checks and silently
    // mixes them up.
    module.viewModel<SolteDorViewModel> { (profileSelectorType: ProfileSelector?, isFromOnboarding: Boolean, isFromNpvr: Boolean) ->
      val useCase = get<GetJaldeVoMapUseCase>()
      val setDefaultJaldeVoUseCase = get<SetDefaultJaldeVoUseCase>()
      val setUserPreferenceUseCase = get<SetUserPreferenceUseCase>()
      val resetInitChecksUseCase = get<ResetInitChecksUseCase>()
      val navigationEventSource = get<StartupNavigator>()
      SolteDorViewModel(
        useCase,
        setDefaultJaldeVoUseCase,
        setUserPreferenceUseCase,
        resetInitChecksUseCase,
        navigationEventSource,
        profileSelectorType,
        isFromOnboarding,
        isFromNpvr
      )
    }
  }

  // The channel map's source and the use cases the channel-map screen runs, over the BFF and the init-check store.
  private fun defineJaldeVo(module: Module) {
    module.factory<JaldeVoDataSource> { JaldeVoNetworkDataSourceImpl(get(Qualifiers.ioDispatcherQualifier), get()) }
    module.factory<JaldeVoRepository> { JaldeVoRepositoryImpl(get(), get(Qualifiers.ioDispatcherQualifier)) }
    module.factory { GetJaldeVoMapUseCase(get(), get(Qualifiers.ioDispatcherQualifier)) }
    module.factory { SetDefaultJaldeVoUseCase(get(), get(Qualifiers.ioDispatcherQualifier)) }
    module.factory { ResetInitChecksUseCase(get()) }
    // The FTU flag is passed as a lambda, so the config is read whenever the use case invokes it
    // rather than once at injection.
    module.factory { IsChannelMapFTUOnAndNotAlreadyShownThisRunUseCase(get(), { GvpConfigFacade.isChannelMapFtuEnabled() }, get(), get(Qualifiers.ioDispatcherQualifier)) }
  }

  /**
   * Both helpers add to the same module; their order does not matter because Koin resolves
   * dependencies only when an instance is requested.
   */
  override fun module(): Module = module {
    defineProfileSelectorModule(this)
    defineJaldeVo(this)
  }
}
