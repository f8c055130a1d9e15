/*
 * Splash screen states, mostly property-free singletons; only permission requests and error
 * messages carry data.
 */
package app.login.viewmodel

import androidx.annotation.StringRes

sealed class SplashState {
	data object Offline : SplashState()
	data object LoginRetry : SplashState()
	data object ComsError : SplashState()
	/**
	 * Carries the permission name strings tied to this state.
	 */
	class PermissionsRequired(val permissions: List<String>) : SplashState()
	data object IncompatibleVersion : SplashState()
	data object MandatoryUpdateVersion : SplashState()
	data object ShowProfilesError : SplashState()
	data object ShowD2PWarning : SplashState()
	data object ShowGeoBlockedWarning : SplashState()
	data object ShowInvalidProfileError : SplashState()
	data object ShowSwitchProfileError : SplashState()
	data object Logout : SplashState()
	data object LogoutOidc : SplashState()
	data object DrmInvalid : SplashState()
	data object Loading2 : SplashState()

	/**
	 * The title is a string resource ID, while the message is literal text.
	 */
	class ErrorMessage(@StringRes val title: Int, val message: String) : SplashState()
}
