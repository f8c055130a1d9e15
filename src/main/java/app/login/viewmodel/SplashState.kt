package app.login.viewmodel

import androidx.annotation.StringRes

/**
 * States the splash screen can be in. The class is sealed, so a when over it covers every
 * subclass. PermissionsRequired and ErrorMessage are plain classes, so two instances are never
 * equal.
 */
sealed class SplashState {
	data object SplashStateOffline : SplashState()
	data object SplashStateLoginRetry : SplashState()
	data object SplashStateComsError : SplashState()
	class PermissionsRequired(val permissions: List<String>) : SplashState()
	data object SplashStateIncompatibleVersion : SplashState()
	data object SplashStateMandatoryUpdateVersion : SplashState()
	data object SplashStateShowProfilesError : SplashState()
	data object SplashStateShowD2PWarning : SplashState()
	data object SplashStateShowGeoBlockedWarning : SplashState()
	data object SplashStateShowInvalidProfileError : SplashState()
	data object SplashStateShowSwitchProfileError : SplashState()
	data object SplashStateLogout : SplashState()
	data object SplashStateLogoutOidc : SplashState()
	data object SplashStateDRMInvalid : SplashState()
	data object SplashStateLoading : SplashState()

	class ErrorMessage(@StringRes val title: Int, val message: String) : SplashState()
}
