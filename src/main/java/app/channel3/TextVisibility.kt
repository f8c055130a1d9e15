@file:JvmMultifileClass
@file:JvmName("AppNavigationKt")

package app.channel3

import app.config2.GvpConfigFacade
import app.security.isValidEmail

// Apart from AppNavigation.kt, so that the app's dialogs (AlertHelper) need not wait on the
// detail screens it names.

/**
 * A valid email is never shown. Any other text is shown only outside debug mode.
 */
fun String.canShowText(): Boolean {
    return if (this.isValidEmail()) false else !GvpConfigFacade.isDebuggable
}
