/*
 * ConsentManagerHolder installs this factory when none is set. Each create call returns a new
 * ConsentManagerImpl.
 */
package app.consent2

import android.content.Context
import com.usercentrics.sdk.UsercentricsOptions

internal class DefaultConsentManagerFactory : ConsentManagerFactory {
    override fun create(
        options: UsercentricsOptions,
        appContext: Context?,
    ): ConsentManager = ConsentManagerImpl(options, appContext)
}
