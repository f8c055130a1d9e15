/*
 * A single-method factory that builds a ConsentManager from SDK options and an optional context.
 */
package app.consent2

import android.content.Context
import com.usercentrics.sdk.UsercentricsOptions

internal fun interface ConsentManagerFactory {
    fun create(options: UsercentricsOptions, appContext: Context?): ConsentManager
}
