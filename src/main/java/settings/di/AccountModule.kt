/*
 * Builds one Koin module for the account features: repositories are singles, use cases are
 * factories built anew on each injection, and view models go through Koin's view-model DSL.
 * Repositories take their IO dispatcher by ioDispatcherQualifier, and two definitions read
 * GvpConfigFacade through lambdas, so those flags are read when used rather than fixed when the
 * object is built. Every other dependency is resolved with get() by type, so each one must be
 * defined in a module loaded alongside this one.
 */
package settings.di

import app.config2.GvpConfigFacade
import app.data.LocationAccessStore
import app.data.LocationAccessStoreImpl
import app.datasource.DraviTroPurchaseNetworkDataSourceImpl
import app.datasource.VoucherProductDataSource
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.homezone3.HomeZoneAndLocationAccessUseCase
import app.interest.GetInterestsUseCase
import app.interest.GetSubscribedInterestsUseCase
import app.interest.UpdateInterestsUseCase
import app.location4.LocationAccessRepository
import app.location4.LocationAccessRepositoryImpl
import app.location5.EnsureLocationAccessUseCase
import app.location5.LocationAccessStateUseCase
import app.location5.LocationFetchUseCase
import app.location5.LocationGoalCheckUseCase
import app.location5.PermissionStateUseCase
import app.pin2.CheckPinViewModel
import app.pin2.NewPinViewModel
import app.pin2.PinFirstUseDialogFragmentViewModel
import app.pin4.ChangePinFirstUseUseCase
import app.pin4.ChangePinUseCase
import app.pin4.EnablePinUseCase
import app.pin4.GetDefaultOBPinsUseCase
import app.pin4.PinEnabledSetter
import app.pin4.ValidatePinUseCase
import app.profile.ValidateCreateProfileUseCase
import app.purchase.CancelProductUseCase
import app.purchase.CreatePurchaseWithPinAndVoucherUseCase
import app.purchase.CreatePurchaseWithPinUseCase
import app.purchase.ValidateVoucherUseCase
import app.settings.ParentalSettings.ParentalSettingsHelpers.isPinStrengthValidationEnabled
import app.subscription.usecase.GetSubscriptionsUseCase
import app.subscription.usecase.GetSubscriptionsValidByPurchaseStatusUseCase
import app.usecase.CheckIsPinValidUseCase
import homezone.HomeZoneAccessProvider
import homezone.HomeZoneAccessProviderImpl
import interest.InterestRepository
import interest.InterestRepositoryImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module
import purchase2.PurchaseRepository
import purchase2.PurchaseRepositoryImpl
import subscription.SubscriptionRepository
import subscription.SubscriptionRepositoryImpl
import subscriptions3.GetSubscriptionUseCase

/**
 * The account area's definitions that no other module gave: purchase and subscriptions, PINs,
 * interests, profile creation and location access. The start loads it with the other modules.
 */
object AccountModule : ModuleProvider {

    /**
     * Each call builds a fresh Module; the singles in it are created on their first request, not
     * when the module loads.
     */
    override fun module(): Module = module {
        // Purchase and subscriptions (the middleware's Purchase service, the catalogue's packages)
        factory<VoucherProductDataSource> { DraviTroPurchaseNetworkDataSourceImpl() }
        // One PurchaseRepositoryImpl for the app: its first three arguments are resolved by type,
        // the fourth by the IO dispatcher qualifier.
        single<PurchaseRepository> {
            PurchaseRepositoryImpl(get(), get(), get(), get(Qualifiers.ioDispatcherQualifier))
        }
        // factoryOf resolves every constructor parameter by type and creates a new use case on
        // each injection.
        factoryOf(::ValidateVoucherUseCase)
        factoryOf(::CreatePurchaseWithPinUseCase)
        factoryOf(::CreatePurchaseWithPinAndVoucherUseCase)
        factoryOf(::CancelProductUseCase)
        // Same pattern as the purchase repository: four arguments by type, then the IO dispatcher.
        single<SubscriptionRepository> {
            SubscriptionRepositoryImpl(get(), get(), get(), get(), get(Qualifiers.ioDispatcherQualifier))
        }
        factoryOf(::GetSubscriptionsUseCase)
        factoryOf(::GetSubscriptionsValidByPurchaseStatusUseCase)
        factoryOf(::GetSubscriptionUseCase)

        // PINs (parental and purchase) and the dialogs that ask for, create or change them
        factoryOf(::EnablePinUseCase)
        factoryOf(::ValidatePinUseCase)
        factoryOf(::ChangePinUseCase)
        factoryOf(::ChangePinFirstUseUseCase)
        factoryOf(::GetDefaultOBPinsUseCase)
        factoryOf(::PinEnabledSetter)
        factoryOf(::CheckIsPinValidUseCase)
        // viewModelOf builds the view model from its constructor, resolving each parameter by
        // type.
        viewModelOf(::CheckPinViewModel)
        // Named arguments make the wiring explicit; the lambda reads the PIN strength flag each
        // time it is asked, and the other five dependencies come by type.
        viewModel {
            NewPinViewModel(
                isParentalPinStrengthValidationEnabled = { GvpConfigFacade.isPinStrengthValidationEnabled() },
                enablePinUseCase = get(),
                validatePinUseCase = get(),
                changePinUseCase = get(),
                updatePinStatusUseCase = get(),
                resetPinByCredentialsUseCase = get()
            )
        }
        // Takes the scope registered under globalScopeQualifier as its second argument.
        viewModel { PinFirstUseDialogFragmentViewModel(get(), get(Qualifiers.globalScopeQualifier)) }
        factoryOf(::ValidateCreateProfileUseCase)

        // Notification interests
        single<InterestRepository> { InterestRepositoryImpl(get(), get(), get(Qualifiers.ioDispatcherQualifier)) }
        // Each injection of these interest use cases gets a new instance.
        factoryOf(::GetInterestsUseCase)
        factoryOf(::GetSubscribedInterestsUseCase)
        factoryOf(::UpdateInterestsUseCase)

        // Location access: the system's setting and permissions, read against the goal
        single<LocationAccessStore> { LocationAccessStoreImpl() }
        // isGeolocationMandatoryEnabled is a lambda, so the config flag is read on each check
        // rather than fixed at creation.
        single<LocationAccessRepository> {
            LocationAccessRepositoryImpl(
                isGeolocationMandatoryEnabled = { GvpConfigFacade.isGeolocationMandatory },
                permissionManager = get(),
                locationAccessSystemDataSource = get(),
                locationAccessLocalDataSource = get(),
                ioDispatcher = get(Qualifiers.ioDispatcherQualifier)
            )
        }
        // These location use cases are factories, so each caller gets its own instance.
        factoryOf(::LocationGoalCheckUseCase)
        factoryOf(::PermissionStateUseCase)
        factoryOf(::LocationAccessStateUseCase)
        factoryOf(::EnsureLocationAccessUseCase)
        factoryOf(::LocationFetchUseCase)
        // Both HomeZoneAccessProviderImpl arguments are resolved by type.
        single<HomeZoneAccessProvider> { HomeZoneAccessProviderImpl(get(), get()) }
        factoryOf(::HomeZoneAndLocationAccessUseCase)
    }
}
