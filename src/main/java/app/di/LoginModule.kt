package app.di

import app.login.events.LoginOidcViewModel
import app.login.events.LoginOidcWebViewViewModel
import app.login.navigation.NavigationScreen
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
import app.swrve.SwrveManager
import app.di3.ModuleProvider
import com.melvero.mca.go.login.activities.LoginInAppWebActivity
import com.melvero.mca.go.login.activities.LoginUserPasswordActivity
import com.melvero.mca.go.login.activities.SplashActivity
import com.melvero.mca.go.login.oidc.activities.LoginOidcActivity
import com.melvero.mca.go.usecases.ConnectionStatusProvider
import com.melvero.mca.go.usecases.ConnectionStatusUseCase
import consent.CheckFastConsentsUseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Supplies the login Koin definitions. View models are declared inside screen scopes, so each one
 * can only be resolved from the scope of the screen it is listed under.
 */
internal object LoginModule : ModuleProvider {

  override fun module(): Module = module {
    // Singletons
    single { createAppConfig(this) }

    // Registered under both ConnectionStatusUseCase and ConnectionStatusProvider, so it can be
    // requested as either type. Each request builds a new instance.
    factoryOf(::ConnectionStatusUseCase) { bind<ConnectionStatusProvider>() }

    factoryOf(::UsernameCheckUseCase)
    factoryOf(::ComsContentUseCase)
    // An explicit lambda instead of factoryOf. factoryOf resolves every constructor parameter by
    // type alone, and these helpers need values looked up under config keys.
    factory { createUserSessionUseCase(this) }
    factory { createAccountUseCase(this) }
    factoryOf(::AuthTokenUseCase)
    factoryOf(::LandingUseCase)
    factoryOf(::LoginOidcUseCase)
    factoryOf(::VersionUseCase)
    factory { createPreferencesUseCase(this) }

    factory { createAuthUseCase(this) }
    factory { createTokenUseCase(this) }

    // Bound as LoginCallback, so the password view model's loginCallback resolves to a new
    // tracker.
    factoryOf(::LoginAnalyticsTracker) { bind<LoginCallback>() }

    // View models scoped to the screen that owns them
    scope<LoginUserPasswordActivity> {
      // isSamlLogin comes from the parametersOf supplied when this view model is requested from
      // the activity scope. Requesting it without that parameter fails at resolution.
      viewModel { (isSamlLogin: Boolean) -> createUserPasswordViewModel(this, isSamlLogin) }
    }
    scope<LoginInAppWebActivity> {
      viewModel { createInAppWebViewModel(this) }
    }

    scope<SplashActivity> {
      viewModel { (welcomePageEnabled: Boolean) -> createSplashViewModel(this, welcomePageEnabled) }
    }
    scope<LoginOidcActivity> {
      viewModel { createOidcViewModel(this) }
    }
    scope<LoginOidcFragment> {
      // Both parameters are Booleans taken by position from parametersOf, so swapping them at the
      // call site still compiles and resolves.
      viewModel { (usernamePassword: Boolean, isMfaVerified: Boolean) ->
        createLoginViewModel(this, usernamePassword, isMfaVerified)
      }
    }
    scope<NavigationScreen> {
      // viewModelOf resolves each NavigationViewModel constructor parameter by type alone, so none
      // of them can be a keyed value.
      viewModelOf(::NavigationViewModel)
    }
  }

  /**
   * Both arguments are keyed lookups. If either key has no definition, Koin throws when
   * SwrveManager is first requested, not when the module loads.
   */
  private fun createAppConfig(scope: Scope) = SwrveManager(
    scope.get(AppConfigModule.instance.getUsercentricsEnabledKey()),
    scope.get(AppConfigModule.swrveTemplateIdKey)
  )

  private fun isBiometricEnabled(): Boolean {
    return app.config2.GvpConfigFacade.isBiometricAvailable()
  }

  private fun createUserSessionUseCase(scope: Scope) = LoginUserPasswordUseCase(
    connectionStatusProvider = scope.get(),
    profileRepository = scope.get(),
    userManager = scope.get(),
    authenticationRepository = scope.get(),
    connectionStateMonitor = scope.get(),
    oauthEnabled = scope.get(AppConfigModule.panicModeEnabledKey),
    getUserRightsUseCase = scope.get(),
    swrveManager = scope.get(),
    notificationRegisterDelegate = scope.get()
  )

  private fun createAccountUseCase(scope: Scope) = InitializationUseCase(
    connectionStatusProvider = scope.get(),
    authenticationRepository = scope.get(),
    userManager = scope.get(),
    profileRepository = scope.get(),
    downloadRepository = scope.get(),
    connectionStateMonitor = scope.get(),
    locationAccessController = scope.get(),
    panicModeOn = scope.get(AppConfigModule.panicModeEnabledKey),
    serviceReachabilityChecker = scope.get(),
    analyticsGlobal = scope.get(),
    i18nUseCase = scope.get()
  )

  /**
   * welcomePageEnabled is supplied by the caller here, while the OIDC view model reads it from a
   * config key.
   */
  private fun createSplashViewModel(scope: Scope, welcomePageEnabled: Boolean) = SplashViewModel(
    welcomePageEnabled = welcomePageEnabled,
    navigationViewModel = scope.get(),
    comsMfeEnabled = scope.get(AppConfigModule.comsMfeEnabledKey),
    comsContentUseCase = scope.get(),
    initializationUseCase = scope.get(),
    landingUseCase = scope.get(),
    versionUseCase = scope.get(),
    resetInitChecksUseCase = scope.get(),
    getSessionStateUseCase = scope.get(),
    drmRootCheckUseCase = scope.get(),
    swrveManager = scope.get(),
    notificationRegisterDelegate = scope.get(),
    userManager = scope.get(),
    getUserRightsUseCase = scope.get(),
    usercentricsTemplateId = scope.get(AppConfigModule.usercentricsTemplateIdKey),
    usercentricsEnabled = scope.get(AppConfigModule.instance.getUsercentricsEnabledKey()),
    checkFastConsentsUseCase = scope.get(),
    fastConsentsEnabled = scope.get(AppConfigModule.instance.getTcsFastConsentsEnabledKey()),
    timestampExpiryChecker = scope.get(),
    fastConsentsTimestampUpdater = scope.get()
  )

  private fun createOidcViewModel(scope: Scope) = LoginOidcViewModel(
    comsMfeEnabled = scope.get(AppConfigModule.comsMfeEnabledKey),
    comsContentUseCase = scope.get(),
    navigationViewModel = scope.get(),
    loginOidcEnabled = { app.config2.GvpConfigFacade.isFeatureEnabled() },
    welcomePageEnabled = scope.get(AppConfigModule.welcomePageEnabledKey),
    resetInitChecksUseCase = scope.get(),
    analyticsGlobal = scope.get(),
    usercentricsEnabled = scope.get(AppConfigModule.instance.getUsercentricsEnabledKey()),
    usercentricsTemplateId = scope.get(AppConfigModule.usercentricsTemplateIdKey),
    mfaLoginEnabled = scope.get(AppConfigModule.mfaLoginEnabledKey),
    activeConnectionGetter = scope.get(),
    swrveManager = scope.get()
  )

  private fun createLoginViewModel(scope: Scope, usernamePassword: Boolean, isMfaVerified: Boolean) =
    LoginOidcWebViewViewModel(
      usernamePassword = usernamePassword,
      isMfaVerified = isMfaVerified,
      loginOidcUseCase = scope.get(),
      getLocalUserUseCase = scope.get(),
      getUserRightsUseCase = scope.get(),
      getSessionFromAccessTokenUseCase = scope.get(),
      connectionStatusProvider = scope.get(),
      connectionStateMonitor = scope.get(),
      profileRepository = scope.get(),
      analyticsGlobal = scope.get(),
      panicModeOn = scope.get(AppConfigModule.panicModeEnabledKey),
      swrveManager = scope.get(),
      notificationRegisterDelegate = scope.get(),
      serviceReachabilityChecker = scope.get()
    )

  private fun createPreferencesUseCase(scope: Scope) = I18nUseCase(
    i18nRepository = scope.get(),
    preferences = scope.get(AppModule2.i18nManagerCacheKey),
    stringResources = scope.get()
  )

  /**
   * The declared return type makes Koin register this factory as StartupNavigator, so consumers
   * must request the interface, not InitNavigatorImpl.
   */
  private fun createAuthUseCase(scope: Scope): StartupNavigator = InitNavigatorImpl(
    loginOidcEnabled = scope.get(AppConfigModule.loginOidcEnabledKey),
    biometricAvailable = { isBiometricEnabled() },
    readFlag = { app.config2.GvpConfigFacade.readFlag() },
    panicModeOn = scope.get(AppConfigModule.panicModeEnabledKey),
    locationAccessController = scope.get(),
    channelMapFtuUseCase = scope.get(),
    authenticationStateUseCase = scope.get()
  )

  /**
   * Registered as a factory, and SplashViewModel's checkFastConsentsUseCase is resolved from it.
   */
  private fun createTokenUseCase(scope: Scope) = CheckFastConsentsUseCase(
    fastPurposesListProvider = scope.get(AppConfigModule.instance.getFastPurposesListKey()),
    consentRepository = scope.get(),
    usercentricsEnabledProvider = scope.get(AppConfigModule.instance.getUsercentricsEnabledKey())
  )

  private fun createUserPasswordViewModel(scope: Scope, isSamlLogin: Boolean) = LoginUserPasswordViewModel(
    loginCallback = scope.get(),
    isSamlLogin = isSamlLogin,
    loginOidcEnabled = scope.get(AppConfigModule.loginOidcEnabledKey),
    comsMfeEnabled = scope.get(AppConfigModule.comsMfeEnabledKey),
    loginUserPasswordUseCase = scope.get(),
    resetInitChecksUseCase = scope.get(),
    comsContentUseCase = scope.get(),
    initializationUseCase = scope.get(),
    usercentricsEnabled = scope.get(AppConfigModule.instance.getUsercentricsEnabledKey()),
    usercentricsTemplateId = scope.get(AppConfigModule.usercentricsTemplateIdKey),
    analyticsGlobal = scope.get(),
    navigationViewModel = scope.get(),
    getUserRightsUseCase = scope.get(),
    serviceReachabilityChecker = scope.get(),
    swrveManager = scope.get()
  )

  private fun createInAppWebViewModel(scope: Scope) = LoginInAppWebViewModel(
    getSessionFromAccessTokenUseCase = scope.get(),
    getLocalUserUseCase = scope.get(),
    defaultPinsUseCase = scope.get(),
    profileRepository = scope.get(),
    connectionStateMonitor = scope.get(),
    comsMfeEnabled = scope.get(AppConfigModule.comsMfeEnabledKey),
    usercentricsTemplateId = scope.get(AppConfigModule.usercentricsTemplateIdKey),
    usercentricsEnabled = scope.get(AppConfigModule.instance.getUsercentricsEnabledKey()),
    resetInitChecksUseCase = scope.get(),
    comsContentUseCase = scope.get(),
    analyticsGlobal = scope.get(),
    navigationViewModel = scope.get(),
    connectionStatusProvider = scope.get(),
    panicModeOn = scope.get(AppConfigModule.panicModeEnabledKey),
    getUserRightsUseCase = scope.get(),
    swrveManager = scope.get(),
    notificationRegisterDelegate = scope.get()
  )
}
