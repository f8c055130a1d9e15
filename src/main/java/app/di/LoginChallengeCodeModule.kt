package app.di

import app.login.LoginChallengeCodeViewModel
import com.melvero.mca.go.login.challengecode.activities.LoginChallengeCodeActivity
import registration.RegisterPasskeyUseCase
import pairing.PairingValidator
import pairing.PairingValidatorImpl
import app.di3.ModuleProvider
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

object LoginChallengeCodeModule : ModuleProvider {

    override fun module(): Module = module {
        // factoryOf builds a new RegisterPasskeyUseCase (the view model's passkey step) on every request.
        factoryOf(::RegisterPasskeyUseCase)
        // The challenge-code and device-name checks the view model injects.
        factory<PairingValidator> { PairingValidatorImpl() }

        // Resolvable only within a LoginChallengeCodeActivity scope; parameters are destructured
        // by position, so callers must pass challenge before pinCode.
        scope<LoginChallengeCodeActivity> {
            // Both strings are passed in as parameters when the view model is requested.
            viewModel { (challenge: String, pinCode: String) ->
                LoginChallengeCodeViewModel(challenge, pinCode, get(), get())
            }
        }
    }
}
