/*
 * Wraps a callback-style function that switches to a language and reports either a
 * LanguageUpdateResult or a UsercentricsError.
 */
package usercentrics.ui

import com.usercentrics.sdk.errors.UsercentricsError
import usercentrics.language.LanguageUpdateResult

class LanguageUpdater(
    val updateLanguage: (
        language: String,
        onSuccess: (LanguageUpdateResult) -> Unit,
        onFailure: (UsercentricsError) -> Unit
    ) -> Unit
)
