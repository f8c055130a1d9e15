package app.format

import android.app.Application

/**
 * Has no effect, so calling it any number of times changes nothing.
 */
fun Application.configureApplication() {
	// Sin configuración adicional
}
