/*
 * Koin module that ties three account screens to their view models and supplies the account
 * interactor. Each view model is declared inside its screen's scope, so it can only be resolved
 * through that screen's scope. The interactor is a factory, so every request builds a new one.
 */
package app.di

import account.AccountMenuScreen
import account.MyPackageScreen
import account.MyPlanScreen
import accountentry.AccountInteractor
import accountentry.DefaultAccountInteractor
import accountui.AccountMenuViewModel
import accountui.MyPackageViewModel
import accountui.MyPlanViewModel
import identity.IdentityService
import app.di3.ModuleProvider
import modules.ModuleQualifiers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.Module
import org.koin.dsl.module

object AccountFlowModule : ModuleProvider {

    override fun module(): Module = module {
        scope<AccountMenuScreen> {
            // viewModelOf resolves every constructor parameter of AccountMenuViewModel by type
            // from the graph.
            viewModelOf(::AccountMenuViewModel)
        }

        scope<MyPlanScreen> {
            viewModel {
                // The first argument uses the activator qualifier. The other five are resolved by
                // type, so each needs an unqualified definition or creation fails.
                MyPlanViewModel(
                    get(AppQualifiers.activatorQualifier),
                    get(),
                    get(),
                    get(),
                    get(),
                    get()
                )
            }
        }

        scope<MyPackageScreen> {
            viewModel {
                MyPackageViewModel(
                    get(),
                    get(ModuleQualifiers.identityQualifier)
                )
            }
        }

        // The identity service is supplied as a parameter by the caller.
        factory<AccountInteractor> { (identityService: IdentityService) ->
            DefaultAccountInteractor(get(), identityService)
        }
    }
}
