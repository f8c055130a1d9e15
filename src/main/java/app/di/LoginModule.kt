/*
 * Registers the sign-in flow's dependencies with Koin: one shared SwrveManager, use cases and
 * repositories as factories, and view models tied to the scope of the activity, fragment or dialog
 * that shows them. Each private create function builds one object by resolving its constructor
 * arguments from the Koin scope. Feature flags and settings are picked by qualifier keys from
 * AppConfigModule or AppModule2. Screen-specific booleans arrive as view model parameters from the
 * injection site, while a few flags are read lazily through lambdas from GvpConfigFacade.
 */
package app.di

import app.login.events.LoginOidcViewModel
import app.login.events.LoginOidcWebViewViewModel
import landingimage.PolicyWebViewDialog
import app.login.oidc.LoginOidcFragment
import app.login.viewmodel.LoginInAppWebViewModel
import app.login.viewmodel.LoginUserPasswordViewModel
import app.login.viewmodel.NavigationViewModel
import app.login.viewmodel.SplashViewModel
import app.login.viewmodel.StartupNavigator
import app.login.viewmodel.InitNavigatorImpl
import app.login2.ComsContentUseCase
import app.login2.AuthTokenUseCase
import app.login2.InitializationUseCase
import app.login2.LandingUseCase
import app.login2.LoginOidcUseCase
import app.login2.LoginUserPasswordUseCase
import app.login2.UsernameCheckUseCase
import app.login2.VersionUseCase
import app.login3.LoginAnalyticsTracker
import app.login3.LoginCallback
import app.resources.I18nUseCase
import app.i18n.I18nRepository
import app.i18n.I18NRepositoryImpl
import app.di3.Qualifiers
import app.swrve.SwrveManager
import app.di3.ModuleProvider
import com.melvero.mca.go.login.activities.LoginInAppWebActivity
import com.melvero.mca.go.login.activities.LoginUserPasswordActivity
import com.melvero.mca.go.login.activities.SplashActivity
import com.melvero.mca.go.login.oidc.activities.LoginOidcActivity
import com.melvero.mca.go.usecases.ConnectionStatusProvider
import com.melvero.mca.go.usecases.ConnectionStatusUseCase
import consent.CheckFastConsentsUseCase
import app.drm2.CheckDRMRootUseCase
import app.session3.GetSessionFromAccessTokenUseCase
import app.usecases.authentication.BuildOIDCLogoutUseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.scope.Scope
import org.koin.dsl.module

internal object LoginModule : ModuleProvider {

  /**
   * Builds a new Module on each call. Definitions inside a scope block resolve only from that
   * component's scope, and lookups there also fall back to the root definitions above.
   */
  override fun module(): Module = module {
    // Singletons
    single { createAppConfig(this) }

    // Registered under both ConnectionStatusUseCase and ConnectionStatusProvider; as a factory,
    // each lookup under either type makes a new object.
    factoryOf(::ConnectionStatusUseCase) { bind<ConnectionStatusProvider>() }

    factoryOf(::UsernameCheckUseCase)
    factoryOf(::ComsContentUseCase)
    // createUserSessionUseCase yields a LoginUserPasswordUseCase and createAccountUseCase an
    // InitializationUseCase, each rebuilt with fresh resolution on every lookup.
    factory { createUserSessionUseCase(this) }
    factory { createAccountUseCase(this) }
    factoryOf(::AuthTokenUseCase)
    factoryOf(::LandingUseCase)
    factoryOf(::LoginOidcUseCase)
    factoryOf(::VersionUseCase)
    // Yields an I18nUseCase.
    factory { createPreferencesUseCase(this) }

    // createAuthUseCase is declared as StartupNavigator, so this factory is found only by asking
    // for StartupNavigator, not InitNavigatorImpl; createTokenUseCase yields a
    // CheckFastConsentsUseCase.
    factory { createAuthUseCase(this) }
    factory { createTokenUseCase(this) }

    // What the splash, sign-in and logout screens take and no module built: the DRM root check,
    // the session from an access token, the OIDC logout address and the i18n strings' repository.
    factoryOf(::CheckDRMRootUseCase)
    factoryOf(::GetSessionFromAccessTokenUseCase)
    factoryOf(::BuildOIDCLogoutUseCase)
    // Registered under the I18nRepository interface; the first argument is resolved by type alone,
    // the second by the IO dispatcher qualifier.
    factory<I18nRepository> { I18NRepositoryImpl(get(), get(Qualifiers.ioDispatcherQualifier)) }

    // Reachable as LoginAnalyticsTracker or as LoginCallback, with a new instance per lookup.
    factoryOf(::LoginAnalyticsTracker) { bind<LoginCallback>() }

    // View models scoped to the screen that owns them
    scope<LoginUserPasswordActivity> {
      // The caller must pass one Boolean parameter when injecting, which becomes isSamlLogin; a
      // lookup without it fails when the lambda destructures the parameters.
      viewModel { (isSamlLogin: Boolean) -> createUserPasswordViewModel(this, isSamlLogin) }
    }
    scope<LoginInAppWebActivity> {
      viewModel { createInAppWebViewModel(this) }
    }

    scope<SplashActivity> {
      // Takes one Boolean parameter, which SplashViewModel receives as logout.
      viewModel { (welcomePageEnabled: Boolean) -> createSplashViewModel(this, welcomePageEnabled) }
    }
    scope<LoginOidcActivity> {
      viewModel { createOidcViewModel(this) }
    }
    scope<LoginOidcFragment> {
      // Two positional Boolean parameters: the first goes to isResetPinActivity, the second to
      // isSecondPartitionEnabled. Swapping them at the injection site swaps those flags without
      // any error.
      viewModel { (usernamePassword: Boolean, isMfaVerified: Boolean) ->
        createLoginViewModel(this, usernamePassword, isMfaVerified)
      }
    }
    scope<PolicyWebViewDialog> {
      // Every NavigationViewModel constructor argument is resolved by type, with no qualifier.
      viewModelOf(::NavigationViewModel)
    }
  }

  /**
   * Both arguments come by qualifier: the Usercentrics enabled flag, whose key comes from a call
   * on AppConfigModule.instance, and the Swrve template id.
   */
  private fun createAppConfig(scope: Scope) = SwrveManager(
    scope.get(AppConfigModule.instance.getUsercentricsEnabledKey()),
    scope.get(AppConfigModule.swrveTemplateIdKey)
  )

  /**
   * Reads GvpConfigFacade on every call rather than caching. createAuthUseCase wraps it in a
   * lambda, so the value is checked each time InitNavigatorImpl invokes it.
   */
  private fun isBiometricEnabled(): Boolean {
    return app.config2.GvpConfigFacade.isInAppRegisterEnabled()
  }

  /**
   * Only isPanicModeEnabled needs a qualifier key, since the key decides which Boolean is
   * returned; every other argument is resolved by its parameter type.
   */
  private fun createUserSessionUseCase(scope: Scope) = LoginUserPasswordUseCase(
    manage = scope.get(),
    profileRepository = scope.get(),
    userRepository = scope.get(),
    authenticationRepository = scope.get(),
    homeZoneAndConnectionStateMonitor = scope.get(),
    isPanicModeEnabled = scope.get(AppConfigModule.panicModeEnabledKey),
    getUserRightsUseCase = scope.get(),
    swrveManager = scope.get(),
    notificationRegisterDelegate = scope.get()
  )

  private fun createAccountUseCase(scope: Scope) = InitializationUseCase(
    connectionStatusProvider = scope.get(),
    authenticationRepository = scope.get(),
    userRepository = scope.get(),
    profileRepository = scope.get(),
    downloadRepository = scope.get(),
    homeZoneAndConnectionStateMonitor = scope.get(),
    locationAccessDelegate = scope.get(),
    isPanicModeEnabled = scope.get(AppConfigModule.panicModeEnabledKey),
    isConnectedToNetworkAndServiceUseCase = scope.get(),
    analyticsGlobal = scope.get(),
    i18NUseCase = scope.get()
  )

  /**
   * welcomePageEnabled is passed on as logout. The Usercentrics, template id and fast-consent
   * values are qualified lookups resolved once at construction, so this view model keeps those
   * values for its lifetime.
   */
  private fun createSplashViewModel(scope: Scope, welcomePageEnabled: Boolean) = SplashViewModel(
    logout = welcomePageEnabled,
    navigator = scope.get(),
    isComsMfeEnabled = scope.get(AppConfigModule.comsMfeEnabledKey),
    getComsUrlAndCheckConsentsFtuUseCase = scope.get(),
    initializationUseCase = scope.get(),
    landingUseCase = scope.get(),
    getVersionUseCase = scope.get(),
    logoutSessionUseCase = scope.get(),
    getLocalSessionUseCase = scope.get(),
    checkDRMRootUseCase = scope.get(),
    swrveManager = scope.get(),
    notificationRegisterDelegate = scope.get(),
    userRepository = scope.get(),
    getUserRightsUseCase = scope.get(),
    userCentricsTemplateId = scope.get(AppConfigModule.usercentricsTemplateIdKey),
    isUserCentricsEnabled = scope.get(AppConfigModule.instance.getUsercentricsEnabledKey()),
    applyUserCentricsConsents = scope.get(),
    tcsFastConsentEnabled = scope.get(AppConfigModule.instance.getTcsFastConsentsEnabledKey()),
    checkFastConsentsAndCheckIfTimestampIsExpiredUseCase = scope.get(),
    checkFastConsentsAndUpdateTimestampUseCase = scope.get()
  )

  /**
   * isSecondPartitionEnabled is a lambda, so hasMultipleAuthenticators is read each time the view
   * model calls it, while the qualified flags are fixed at construction.
   */
  private fun createOidcViewModel(scope: Scope) = LoginOidcViewModel(
    isComsMfeEnabled = scope.get(AppConfigModule.comsMfeEnabledKey),
    getComsUrlAndCheckConsentsFtuUseCase = scope.get(),
    navigator = scope.get(),
    isSecondPartitionEnabled = { app.config2.GvpConfigFacade.hasMultipleAuthenticators },
    isWelcomePageEnabled = scope.get(AppConfigModule.welcomePageEnabledKey),
    logoutSessionUseCase = scope.get(),
    analyticsGlobal = scope.get(),
    isUserCentricsEnabled = scope.get(AppConfigModule.instance.getUsercentricsEnabledKey()),
    userCentricsTemplateId = scope.get(AppConfigModule.usercentricsTemplateIdKey),
    mfaLoginEnabled = scope.get(AppConfigModule.mfaLoginEnabledKey),
    getConnectionTypeStateUseCase = scope.get(),
    swrveManager = scope.get()
  )

  private fun createLoginViewModel(scope: Scope, usernamePassword: Boolean, isMfaVerified: Boolean) =
    LoginOidcWebViewViewModel(
      isResetPinActivity = usernamePassword,
      isSecondPartitionEnabled = isMfaVerified,
      loginOidcUseCase = scope.get(),
      getLocalUserUseCase = scope.get(),
      getUserRightsUseCase = scope.get(),
      getSessionFromAccessTokenUseCase = scope.get(),
      manage = scope.get(),
      homeZoneAndConnectionStateMonitor = scope.get(),
      profileRepository = scope.get(),
      analyticsGlobal = scope.get(),
      isPanicModeEnabled = scope.get(AppConfigModule.panicModeEnabledKey),
      swrveManager = scope.get(),
      notificationRegisterDelegate = scope.get(),
      isConnectedToNetworkAndServiceUseCase = scope.get()
    )

  /**
   * sharedPrefs is looked up with a key from AppModule2, unlike the AppConfigModule keys used
   * elsewhere here.
   */
  private fun createPreferencesUseCase(scope: Scope) = I18nUseCase(
    i18NRepository = scope.get(),
    sharedPrefs = scope.get(AppModule2.i18nManagerCacheKey),
    i18NManager = scope.get()
  )

  /**
   * isLoginOidcEnabled and isPanicModeEnabled are fixed when the navigator is built, while the
   * registration and live flags are lambdas evaluated on each call.
   */
  private fun createAuthUseCase(scope: Scope): StartupNavigator = InitNavigatorImpl(
    isLoginOidcEnabled = scope.get(AppConfigModule.loginOidcEnabledKey),
    isInAppAutologinRegistrationEnabled = { isBiometricEnabled() },
    isEnabledLive = { app.config2.GvpConfigFacade.isLiveOttEnabled() },
    isPanicModeEnabled = scope.get(AppConfigModule.panicModeEnabledKey),
    isLocationAccessibleOrIsOptionalUseCase = scope.get(),
    isChannelMapFTUOnUseCase = scope.get(),
    getSessionTypeUseCase = scope.get()
  )

  /**
   * fastPurposesList and the Usercentrics flag are qualified lookups whose keys come from calls on
   * AppConfigModule.instance.
   */
  private fun createTokenUseCase(scope: Scope) = CheckFastConsentsUseCase(
    fastPurposesList = scope.get(AppConfigModule.instance.getFastPurposesListKey()),
    fastConsentsRepository = scope.get(),
    isUserCentricsEnabled = scope.get(AppConfigModule.instance.getUsercentricsEnabledKey())
  )

  /**
   * The isSamlLogin parameter from the activity's injection is passed on as isPictureLoaded.
   */
  private fun createUserPasswordViewModel(scope: Scope, isSamlLogin: Boolean) = LoginUserPasswordViewModel(
    analytics = scope.get(),
    isPictureLoaded = isSamlLogin,
    isLoginOidcEnabled = scope.get(AppConfigModule.loginOidcEnabledKey),
    isComsMfeEnabled = scope.get(AppConfigModule.comsMfeEnabledKey),
    loginUserPasswordUseCase = scope.get(),
    logoutSessionUseCase = scope.get(),
    getComsUrlAndCheckConsentsFtuUseCase = scope.get(),
    initiation = scope.get(),
    isUserCentricsEnabled = scope.get(AppConfigModule.instance.getUsercentricsEnabledKey()),
    userCentricsTemplateId = scope.get(AppConfigModule.usercentricsTemplateIdKey),
    analyticsGlobal = scope.get(),
    navigator = scope.get(),
    getUserRightsUseCase = scope.get(),
    isConnectedToNetworkAndServiceUseCase = scope.get(),
    swrveManager = scope.get()
  )

  /**
   * Takes no call parameters; each flag comes by qualifier and each use case or repository by
   * type.
   */
  private fun createInAppWebViewModel(scope: Scope) = LoginInAppWebViewModel(
    getSessionFromAccessTokenUseCase = scope.get(),
    getLocalUserUseCase = scope.get(),
    getDefaultOBPinsUseCase = scope.get(),
    profileRepository = scope.get(),
    homeZoneAndConnectionStateMonitor = scope.get(),
    isComsMfeEnabled = scope.get(AppConfigModule.comsMfeEnabledKey),
    userCentricsTemplateId = scope.get(AppConfigModule.usercentricsTemplateIdKey),
    isUserCentricsEnabled = scope.get(AppConfigModule.instance.getUsercentricsEnabledKey()),
    logoutSessionUseCase = scope.get(),
    getComsUrlAndCheckConsentsFtuUseCase = scope.get(),
    analyticsGlobal = scope.get(),
    navigator = scope.get(),
    manage = scope.get(),
    isPanicModeEnabled = scope.get(AppConfigModule.panicModeEnabledKey),
    getUserRightsUseCase = scope.get(),
    swrveManager = scope.get(),
    notificationRegisterDelegate = scope.get()
  )
}
