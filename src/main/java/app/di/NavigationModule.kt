/*
 * Registers a GetSubscriptionUseCase factory and a SubscriptionsListFragmentViewModel scoped to
 * SubscriptionsFragment.
 */
package app.di

import app.di3.ModuleProvider
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import subscriptions2.SubscriptionsFragment
import subscriptions3.GetSubscriptionUseCase
import subscriptions4.SubscriptionsListFragmentViewModel

object NavigationModule : ModuleProvider {

    override fun module(): Module = module { navigationModule(this) }

    private fun navigationModule(module: Module) {
        // factoryOf gives each injection a new instance, with its constructor arguments resolved
        // from the graph.
        module.factoryOf(::GetSubscriptionUseCase)

        // Resolvable only from the SubscriptionsFragment scope.
        module.scope(named<SubscriptionsFragment>()) {
            viewModelOf(::SubscriptionsListFragmentViewModel)
        }
    }

}
