/*
 * Builds the Koin module for the settings screens: each preference fragment type gets its own Koin
 * scope holding a view model definition, whose constructor arguments are resolved from the
 * container by type or by a QualifierKeys qualifier. Shared helpers (use cases, the pin dialog
 * delegate, the age rating picker, and the network warning and bandwidth settings) are registered
 * at the module's root, so the scoped view models can resolve them. Two view models resolve the
 * application CoroutineScope once and hand that same instance to their pin dialog delegate through
 * parametersOf. Language and age rating options are passed as lambdas that read GvpConfigFacade on
 * demand.
 */
package app.di

import android.os.Build
import app.config2.GvpConfigFacade
import app.di3.ModuleProvider
import app.di3.Qualifiers
import homezone2.HomeZoneSelectedUseCase
import language3.LanguageOptions
import app.preferences.AboutPreferenceFragment
import app.preferences.AccountPreferenceFragment
import app.preferences.AgeRatingPreferenceFragment
import app.preferences.AudioSubtitlesPreferenceFragment
import app.preferences.ChangePasswordFragment
import app.preferences.ConsentManagementPreferenceFragment
import app.preferences.DevicesPreferenceFragment
import app.preferences.ProfilePreferenceFragment
import app.preferences.HomeZonePreferenceFragment
import app.preferences.QualityPreferenceFragment
import app.preferences.NotificationsPreferenceFragment
import app.preferences.GeneralPreferenceFragment
import app.preferences.viewmodels.AboutPreferenceViewModel
import app.preferences.viewmodels.AccountPreferencesViewModel
import app.preferences.viewmodels.AgeRatingPreferenceViewModel
import app.preferences.viewmodels.AudioSubtitlesPreferenceViewModel
import app.preferences.viewmodels.ChangePasswordViewModel
import app.preferences.viewmodels.ConsentViewModel
import app.preferences.viewmodels.DevicesPreferenceViewModel
import app.preferences.viewmodels.ProfilePreferenceViewModel
import app.preferences.viewmodels.HomeZonePreferenceViewModel
import app.preferences.viewmodels.QualityPreferenceViewModel
import app.preferences.viewmodels.NotificationsPreferenceViewModel
import app.preferences.viewmodels.GeneralPreferenceViewModel
import registration.ChangePasswordUseCase
import settings.network.BandwidthLimitSetting
import settings.network.BandwidthLimitSwitch
import settings.network.WarningSetting
import settings.network.WarningSwitch
import app.usecase.AuthenticateUseCase
import app.usecase.brarelin.DevicesByIpUseCase
import app.usecase.brarelin.RegisterBrareLinDeviceUseCase
import user.usecases.GetLocalUserUseCase
import pin.state.PinDialogParentDelegate
import pin.state.PinDialogFragmentParentViewModelDelegateImpl
import app.format.AgeRatingUtils
import app.format.AgeRatingPickerImpl
import app.settings.AgeRatings.AgeRatingHelpers.getSortedAgeRatings
import app.settings.AgeRatings.AgeRatingHelpers.isAgeRatingReviewEnabled
import app.settings.AgeRatings.AgeRatingHelpers.isEventsWithoutAgeRatingEnabled
import kotlinx.coroutines.CoroutineScope
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * A singleton object, so the module definitions are built each time module() is called, but every
 * read of the qualifier below sees one shared value.
 */
internal object AppModule : ModuleProvider {

    @JvmField
    val HOME_AUTOPLAY_QUALIFIER = AppConfigModule.homeAutoPlayEnabledProvider

    /**
     * Inside scope<T> blocks, each get() looks in that fragment's scope first and then in the root
     * definitions below.
     */
    override fun module(): Module = module {
        scope<GeneralPreferenceFragment> {
            // viewModelOf resolves every constructor parameter by type, so each parameter type
            // needs exactly one matching definition.
            viewModelOf(::GeneralPreferenceViewModel)
        }

        // The three feature flags are resolved by qualifier because an unqualified get() cannot
        // tell apart values of the same type; the four plain get() calls are matched by parameter
        // type and position.
        scope<ProfilePreferenceFragment> {
            viewModel {
                ProfilePreferenceViewModel(
                    get(),
                    get(),
                    get(),
                    get(),
                    get(QualifierKeys.SOCIAL_SHARING_ENABLED),
                    get(QualifierKeys.FAVORITE_CHANNEL_ENABLED),
                    get(QualifierKeys.LINEUP_ORDERING_ENABLED),
                )
            }
        }

        // The five qualified values come first to match the constructor's order; a qualifier bound
        // to the wrong type fails at resolution when the view model is created, not at compile
        // time.
        scope<DevicesPreferenceFragment> {
            viewModel {
                DevicesPreferenceViewModel(
                    get(QualifierKeys.MAX_TRUSTED_DEVICES_SHOWN),
                    get(QualifierKeys.MAGIC_LOGIN_MAX_RETRIES),
                    get(QualifierKeys.PREVIOUS_DEVICES_PREFIX),
                    get(QualifierKeys.TRUSTED_DEVICES_PREFIX),
                    get(QualifierKeys.MANAGED_DEVICE_TYPES),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                )
            }
        }

        scope<HomeZonePreferenceFragment> {
            viewModel {
                HomeZonePreferenceViewModel(
                    get(QualifierKeys.AUTO_LOCK_ON_FIRST_START),
                    get(),
                    get(),
                )
            }
        }

        // A single instance for the whole container, so every screen that resolves it shares its
        // state.
        singleOf(::HomeZoneSelectedUseCase)

        scope<AgeRatingPreferenceFragment> {
            viewModel {
                // Resolved once and reused, so the pin dialog delegate and the view model's last
                // argument get the same scope instance; two separate get() calls would still
                // resolve the same definition, but this keeps them visibly tied.
                val scope: CoroutineScope = get(Qualifiers.appScopeQualifier)
                AgeRatingPreferenceViewModel(
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    // the pin dialog delegate is created for the application scope
                    get { parametersOf(scope) },
                    get(QualifierKeys.SORTED_AGE_RATINGS),
                    get(QualifierKeys.PROFILE_BLOCKING_ENABLED),
                    scope,
                )
            }
        }

        scope<AboutPreferenceFragment> {
            viewModel {
                // Build.MANUFACTURER and Build.MODEL are platform constants read from
                // android.os.Build when the view model is created, not resolved through Koin.
                AboutPreferenceViewModel(
                    get(),
                    Build.MANUFACTURER,
                    Build.MODEL,
                    get(QualifierKeys.OPEN_SOURCE_POLICY_URL),
                    get(QualifierKeys.DEVICE_ID),
                    get(QualifierKeys.ABOUT_LEGAL_URL),
                    get(QualifierKeys.CONSENT_MANAGEMENT_ENABLED),
                    get(QualifierKeys.CONSENT_MANAGEMENT_PRIVACY_POLICY_URL),
                    get(),
                    get(),
                )
            }
        }

        scope<ChangePasswordFragment> {
            viewModel {
                // The typed locals make each get() resolve a specific use case; the constructor
                // takes them in a different order (validate, change, local user), so the names
                // keep each argument matched to its type.
                val getLocalUserUseCase: GetLocalUserUseCase = get()
                val changePasswordUseCase: ChangePasswordUseCase = get()
                val validatePasswordUseCase: AuthenticateUseCase = get()
                ChangePasswordViewModel(
                    validatePasswordUseCase,
                    changePasswordUseCase,
                    getLocalUserUseCase,
                    get(QualifierKeys.PASSWORD_INLINE_VALIDATION_CHECKS),
                )
            }
        }

        scope<AudioSubtitlesPreferenceFragment> {
            // Shares the home autoplay flag through HOME_AUTOPLAY_QUALIFIER rather than a
            // QualifierKeys entry.
            viewModel {
                // These two lambdas re-read the config each time they are called, so the view model
                // sees current values instead of a copy taken at creation.
                AudioSubtitlesPreferenceViewModel(
                    get(),
                    get(),
                    { readDisabledIds() },
                    { readFavouriteIds() },
                    get(QualifierKeys.BINGE_WATCHING_OPTION_ENABLED),
                    get(HOME_AUTOPLAY_QUALIFIER),
                    get(),
                    get(),
                    get(),
                    get(QualifierKeys.AUDIO_DESCRIPTION_ENABLED),
                    get(QualifierKeys.CLEAR_SPEECH_ENABLED),
                )
            }
        }

        scope<NotificationsPreferenceFragment> {
            // Every constructor parameter of this view model is resolved by type.
            viewModelOf(::NotificationsPreferenceViewModel)
        }

        scope<ConsentManagementPreferenceFragment> {
            // USERCENTRICS_TEMPLATE_ID and SWRVE_TEMPLATE_ID sit at different positions, so
            // swapping two qualified arguments of the same type would compile but pass the wrong
            // value.
            viewModel {
                ConsentViewModel(
                    get(),
                    get(QualifierKeys.COMS_MFE_ENABLED),
                    get(),
                    get(QualifierKeys.USERCENTRICS_TEMPLATE_ID),
                    get(QualifierKeys.usercentricsEnabledKey),
                    get(),
                    get(),
                    get(QualifierKeys.SWRVE_TEMPLATE_ID),
                    get(),
                    get(),
                    get(),
                    get(),
                )
            }
        }

        scope<AccountPreferenceFragment> {
            viewModel {
                // Same pattern as the age rating screen: one scope instance feeds both the pin
                // dialog delegate and the view model.
                val scope: CoroutineScope = get(Qualifiers.appScopeQualifier)
                AccountPreferencesViewModel(
                    get(),
                    get(),
                    // the pin dialog delegate is created for the application scope
                    get { parametersOf(scope) },
                    get(QualifierKeys.PAYMENTS_ENABLED),
                    get(QualifierKeys.PAYMENT_METHOD_URL),
                    get(QualifierKeys.DEVICE_MANAGEMENT_FROM_MENU_ENABLED),
                    get(),
                    scope,
                )
            }
            // A scoped definition lives for one scope instance, so a GetLocalUserUseCase resolved
            // inside this fragment's scope is reused there, while lookups outside it fall back to
            // the root factory below.
            scoped {
                GetLocalUserUseCase(get())
            }
        }

        // The local user for the screens and use cases outside the account screen's scope.
        factoryOf(::GetLocalUserUseCase)
        // The pin dialog's delegate, on the coroutine scope its view model passes.
        factory<PinDialogParentDelegate> { (scope: CoroutineScope) -> PinDialogFragmentParentViewModelDelegateImpl(get(), scope) }
        // Each lambda reads GvpConfigFacade when the picker calls it, so the sorted ratings and
        // both flags reflect the config at that moment; factory gives a new picker for each
        // request.
        factory<AgeRatingUtils> {
            AgeRatingPickerImpl(
                { GvpConfigFacade.getSortedAgeRatings() },
                { GvpConfigFacade.isAgeRatingReviewEnabled() },
                { GvpConfigFacade.isEventsWithoutAgeRatingEnabled() }
            )
        }

        // The switch gets its dependencies by type; the setting below is resolved separately.
        factoryOf(::WarningSwitch)

        factory {
            // The default warning state comes from a qualified value, so changing that default
            // means changing its definition, not this class.
            WarningSetting(get(QualifierKeys.DEFAULT_WARNING_ENABLED))
        }

        factoryOf(::BandwidthLimitSwitch)

        // Same shape as WarningSetting: a new instance per request, seeded with the qualified
        // default bandwidth limit.
        factory {
            BandwidthLimitSetting(get(QualifierKeys.DEFAULT_BANDWIDTH_LIMIT))
        }

        scope<QualityPreferenceFragment> {
            // Resolved by constructor reference, so it picks up the WarningSetting and
            // BandwidthLimitSetting factories above if its constructor asks for them.
            viewModelOf(::QualityPreferenceViewModel)
        }

        // A new instance for each request; nothing here keeps it alive between requests.
        factoryOf(::RegisterBrareLinDeviceUseCase)

        factoryOf(::DevicesByIpUseCase)
    }

    /**
     * The configured language order's audio and subtitle lists, split on commas; a missing value
     * passes through as null rather than an empty list.
     */
    private fun readDisabledIds() = LanguageOptions
        .audioLanguages(GvpConfigFacade.audioLanguage?.split(","))

    /**
     * Reads the subtitle language config and splits it on commas, so a value such as "en,de"
     * becomes ["en","de"] before LanguageOptions.subtitleLanguages sees it; when the config is
     * null, the safe call passes null instead of splitting.
     */
    private fun readFavouriteIds() = LanguageOptions
        .subtitleLanguages(GvpConfigFacade.subtitleLanguage?.split(","))
}
