/*
 * Registers the loyalty view model at module level, not inside any scope.
 */
package app.di

import loyalty.LoyaltyViewModel
import loyaltydomain.LoyaltyCodeUseCase
import loyaltydomain.LoyaltyTransactionStatusUseCase
import app.di3.ModuleProvider
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object ViewModelModule : ModuleProvider {

    override fun module(): Module = module {
        viewModel {
            val loyaltyCodeUseCase = get<LoyaltyCodeUseCase>()
            val loyaltyTransactionStatusUseCase = get<LoyaltyTransactionStatusUseCase>()
            // Both use cases are looked up first, then passed with the transaction-status use case
            // as the first argument.
            LoyaltyViewModel(loyaltyTransactionStatusUseCase, loyaltyCodeUseCase)
        }
    }
}
