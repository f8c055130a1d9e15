package app.di

import app.di3.ModuleProvider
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
    // Injection parameters are read by position, so callers must pass the selector type, then the
    // onboarding flag, then the NPVR flag. A wrong order or type fails at injection.
    module.viewModel<SolteDorViewModel> { (profileSelectorType: ProfileSelector?, isFromOnboarding: Boolean, isFromNpvr: Boolean) ->
      val useCase = get<GetJaldeVoMapUseCase>()
      val setDefaultJaldeVoUseCase = get<SetDefaultJaldeVoUseCase>()
      val setUserPreferenceUseCase = get<SetUserPreferenceUseCase>()
      val resetInitChecksUseCase = get<ResetInitChecksUseCase>()
      val navigationEventSource = get<StartupNavigator>()
      // The two Boolean arguments are adjacent, so swapping them still compiles but inverts the
      // flags.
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

  override fun module(): Module = module { defineProfileSelectorModule(this) }
}
