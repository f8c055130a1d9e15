/*
 * Registers the Koin definitions for the PIN reset flow. It binds an account validator to its
 * interface and provides three use cases that are built fresh on each request. It also provides a
 * view model that resolves only inside the reset-PIN activity's Koin scope.
 */
package app.di

import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.pin.reset.ChangePinUseCase
import app.pin.reset.ResetPinByMailUseCase
import app.pin.reset.ResetPinByUserPasswordUseCase
import app.validation.AccountValidator
import app.validation.DefaultAccountValidator
import com.melvero.mca.go.pin.resetpin.activities.ResetPinActivity
import kotlinx.coroutines.CoroutineScope
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import pin.reset.ResetPinViewModel

object ResetPinModule : ModuleProvider {

    /**
     * Qualifier the view model is registered under, so callers must pass it to resolve that
     * definition.
     */
    @JvmField
    val viewModelQualifier = named<ResetPinViewModel>()

    /**
     * Each call builds a new Module from the same definitions.
     */
    override fun module(): Module = module { defineModule() }

    private fun Module.defineModule() {
        // Callers asking for AccountValidator receive a new DefaultAccountValidator each time.
        factoryOf(::DefaultAccountValidator) { bind<AccountValidator>() }

        factoryOf(::ResetPinByUserPasswordUseCase)
        // Written out by hand because the dispatcher needs a qualifier, which
        // constructor-reference factoryOf cannot supply.
        factory {
            ResetPinByMailUseCase(
                registrationRepository = get(),
                ioDispatcher = get(qualifier = Qualifiers.ioDispatcherQualifier),
            )
        }
        factoryOf(::ChangePinUseCase)

        scope(named<ResetPinActivity>()) {
            // The caller supplies one Int parameter, read positionally as the PIN type, and
            // resolves from a ResetPinActivity scope with viewModelQualifier.
            viewModel(qualifier = viewModelQualifier) { (values: Int) ->
                // The same scope instance is handed to the delegate and to the view model
                val externalScope: CoroutineScope = get(Qualifiers.mainScopeQualifier)
                ResetPinViewModel(
                    pinType = values,
                    isLogicOidcAuth = get(AppConfigModule.loginOidcEnabledKey),
                    pinDialogFragmentParentViewModelDelegate = get(parameters = { parametersOf(externalScope) }),
                    coroutineScope = externalScope,
                )
            }
        }
    }
}
